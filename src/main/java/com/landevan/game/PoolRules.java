package com.landevan.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The rule engine — pure logic, no Minecraft classes. It interprets what the ball physics
 * did on a shot and resolves turns, groups, scoring and win conditions for the four modes
 * (solo, 8-ball, 9-ball, point-score rotation).
 *
 * <p>All user-visible text is emitted as translation keys ({@code pooltable.msg.*}) with
 * argument records for players, teams, groups, numbers and nested keys.
 */
public final class PoolRules {

    // === text vocabulary (lang keys; args are placeholders) ===
    public record P(int i) {}      // player ref

    public record T(int i) {}      // team ref
    public record G(int g) {}      // group index 0/1

    public record N(int n) {}      // plain number

    public record Key(String k) {}  // nested lang key

    /** Display style of an event. */
    public static final int INFO = 0, GOOD = 1, GOLD = 2, BAD = 3;

    /** One event: a lang key + style, with its arguments. */
    public static final class Ev {
        public final String key;
        public final int style;         // INFO / GOOD / GOLD / BAD
        public final boolean bar;       // also show on the action bar
        public final Object[] args;     // P / T / G / N / Key records

        Ev(String key, int style, boolean bar, Object... args) {
            this.key = key;
            this.style = style;
            this.bar = bar;
            this.args = args;
        }
    }

    public enum Mode {
        SOLO("solo", 1, 1, false),
        EIGHT("eight", 2, 6, true),
        NINE("nine", 2, 6, false),
        ROTATION("rotation", 2, 6, false);

        public final String id;
        public final int min, max;
        public final boolean even;

        Mode(String id, int min, int max, boolean even) {
            this.id = id;
            this.min = min;
            this.max = max;
            this.even = even;
        }

        public boolean accepts(int n) {
            // Only 8-ball needs an even count, so it accepts 2, 4 or 6 players.
            return n >= min && n <= max && (!even || n % 2 == 0);
        }

        public static Mode byOrdinal(int o) {
            Mode[] v = values();
            // An ordinal out of range falls back to EIGHT.
            return o >= 0 && o < v.length ? v[o] : EIGHT;
        }

        /** True when this configuration plays teams (8-ball with more than 2 players). */
        public boolean teams(int n) {
            return this == EIGHT && n > 2;
        }
    }

    public static final int MAX_PLAYERS = 6;
    public static final int ROTATION_TARGET = 61;
    /** Solo play: extra shots charged for a scratch. */
    public static final int SOLO_SCRATCH_PENALTY = 2;

    public Mode mode = Mode.EIGHT;
    public int players = 0;
    public int turn = 0;
    /** 8-ball groups: group[team] = group index; -1 = open table. Assigned by team. */
    public final int[] group = {-1, -1};
    public final int[] score = new int[MAX_PLAYERS]; // rotation points
    /** Shots taken so far this game; best = solo record (lower = better, 0 = none). */
    public int shots = 0;

    public int best = 0;

    /** Team of a player: even players play as team 0, odd players as team 1. */
    public int teamOf(int player) {
        // With 4 players, players 0 and 2 form team 0 and players 1 and 3 form team 1, so passing
        // the turn in order alternates the teams.
        return player % 2;
    }

    // === start ===
    public Outcome start(PoolPhysics ph, Random rnd, int n) {
        this.players = n;
        this.turn = 0;
        this.shots = 0;
        group[0] = -1;
        group[1] = -1;
        Arrays.fill(score, 0);
        switch (mode) {
            case EIGHT -> ph.rack(rnd);
            case NINE -> ph.rackNine(rnd);
            case ROTATION -> ph.rackRotation(rnd);
            case SOLO -> ph.rack(rnd);
        }
        Outcome o = new Outcome();
        switch (mode) {
            case SOLO -> o.events.add(new Ev("pooltable.msg.start.solo", GOLD, false, new P(0)));
            case EIGHT -> o.events.add(new Ev("pooltable.msg.start.eight", GOLD, false, new T(0), new T(1)));
            case NINE -> o.events.add(new Ev("pooltable.msg.start.nine", GOLD, false));
            case ROTATION -> o.events.add(new Ev("pooltable.msg.start.rotation", GOLD, false, new N(ROTATION_TARGET)));
        }
        if (mode != Mode.SOLO)
            o.events.add(new Ev("pooltable.msg.break", GOOD, false, new P(0)));
        return o;
    }

    /** Bitmask of starting-off balls (9-ball). */
    public static int offMask(Mode m) {
        if (m != Mode.NINE) return 0;
        int mask = 0;
        // Bit b marks ball b, so in 9-ball every ball numbered 10 and up starts off the table.
        for (int b = 10; b < PoolPhysics.N; b++) mask |= 1 << b;
        return mask;
    }

    /** Resolve a completed shot. */
    public Outcome resolve(PoolPhysics ph) {
        Outcome o = new Outcome();
        // This count is raised before any mode logic runs, so the 8-ball break check sees 1 on the
        // first shot, and the solo penalty adds to it.
        shots++;
        // This is set before the mode dispatch because solo() reads it.
        o.cueScratch = ph.potted.contains(0);
        switch (mode) {
            case EIGHT -> eight(ph, o);
            case NINE -> nine(ph, o);
            case ROTATION -> rotation(ph, o);
            case SOLO -> solo(ph, o);
        }
        return o;
    }

    private void next() {
        // Max(1, players) keeps the modulo from dividing by zero while players is still 0.
        turn = (turn + 1) % Math.max(1, players);
    }

    // ----------------------------------------------------------- 8-ball
    private void eight(PoolPhysics ph, Outcome o) {
        List<Integer> pot = new ArrayList<>(ph.potted);
        boolean scratch = pot.contains(0);
        int fc = ph.firstContact;
        int me = teamOf(turn), other = 1 - me;
        boolean groupsSet = group[me] >= 0;

        boolean foul = scratch || fc < 0;
        String reason = scratch ? "pooltable.foul.scratch" : (fc < 0 ? "pooltable.foul.nohit" : null);
        // object balls pocketed this shot (to know if we must keep shooting)
        int potMine = 0, potAny = 0;
        for (int b : pot) {
            if (b == 0 || b == 8) continue;
            potAny++;
            if (groupsSet && PoolPhysics.groupOf(b) == group[me]) potMine++;
        }
        // This is the group's count before the shot: what remains plus what this shot pocketed. On
        // an open table it is 15, so pocketing the 8 can never count as a win there.
        int mineBefore = groupsSet ? ph.remaining(group[me]) + potMine : 15;

        if (!foul && fc >= 0) {
            // On an open table, hitting the 8 first is always a foul.
            if (!groupsSet && fc == 8) { foul = true; reason = "pooltable.foul.eight"; }
            else if (groupsSet && fc == 8 && mineBefore > 0) { foul = true; reason = "pooltable.foul.eight"; }
            else if (groupsSet && fc != 8 && PoolPhysics.groupOf(fc) != group[me]) {
                foul = true; reason = "pooltable.foul.wrong";
            }
        }

        if (pot.contains(8)) {
            // 8-ball resolution ends the leg
            if (shots <= 1) { // broke in the 8: re-rack
                o.events.add(new Ev("pooltable.msg.eight_break", GOLD, false));
                o.rerack = true;
                shots = 0;
                return;
            }
            // Because mineBefore counts the balls pocketed this shot, potting the last group ball
            // and the 8 together still loses.
            boolean win = groupsSet && mineBefore == 0 && !foul;
            o.ended = true;
            o.winnerIsTeam = true;
            // On an 8-ball win or loss, the winner is a team index, not a player index.
            o.winner = win ? me : other;
            o.events.add(new Ev("pooltable.msg.win_team", GOLD, false, new T(o.winner)));
            if (!win) o.events.add(new Ev("pooltable.msg.lost_by", INFO, false,
                    new Key(foul ? reason : "pooltable.foul.early_eight")));
            return;
        }

        // assign groups on the first legal pot on an open table
        if (!groupsSet && !foul && potAny > 0) {
            for (int b : pot) {
                if (b == 0 || b == 8) continue;
                group[me] = PoolPhysics.groupOf(b);
                group[other] = 1 - group[me];
                groupsSet = true;
                potMine = 0;
                for (int c : pot)
                    if (c != 0 && c != 8 && PoolPhysics.groupOf(c) == group[me]) potMine++;
                o.events.add(new Ev("pooltable.msg.groups", GOLD, false,
                        new T(me), new G(group[me]), new T(other), new G(group[other])));
                break;
            }
        }

        if (foul) {
            o.events.add(new Ev("pooltable.msg.foul", BAD, false, new P(turn), new Key(reason)));
            next();
            o.events.add(new Ev("pooltable.msg.turn", GOOD, true, new P(turn)));
        } else if (potMine > 0) {
            o.events.add(new Ev("pooltable.msg.again", GOOD, true, new P(turn)));
            if (groupsSet && ph.remaining(group[me]) == 0)
                o.events.add(new Ev("pooltable.msg.eight_now", GOLD, false, new T(me)));
        } else {
            next();
            o.events.add(new Ev("pooltable.msg.turn", GOOD, true, new P(turn)));
        }
    }

    // ----------------------------------------------------------- 9-ball
    private void nine(PoolPhysics ph, Outcome o) {
        List<Integer> pot = ph.potted;
        boolean scratch = pot.contains(0);
        int fc = ph.firstContact;
        // Balls pocketed by this shot still count here, so sinking the lowest ball does not move
        // the required first contact.
        int low = lowestBefore(ph);

        boolean foul = scratch || fc < 0 || fc != low;
        // The scratch reason wins over a missed hit, and a missed hit wins over a wrong first
        // ball.
        String reason = scratch ? "pooltable.foul.scratch" : (fc < 0 ? "pooltable.foul.nohit" : "pooltable.foul.lowest");

        boolean nine = pot.contains(9);
        if (nine && !foul) {
            o.ended = true;
            o.winner = turn;
            o.events.add(new Ev("pooltable.msg.win", GOLD, false, new P(turn)));
            return;
        }
        // A 9 pocketed on a foul goes to the caller through respot instead of ending the game.
        if (nine) { // fouled on 9: respot, play continues (other player gets it)
            o.respot.add(9);
            o.events.add(new Ev("pooltable.msg.nine_respot", INFO, false));
        }
        int legal = 0;
        for (int b : pot) if (b != 0 && b != 9) legal++;
        if (foul) {
            o.events.add(new Ev("pooltable.msg.foul", BAD, false, new P(turn), new Key(reason)));
            next();
            o.events.add(new Ev("pooltable.msg.turn", GOOD, true, new P(turn)));
        } else if (legal > 0) {
            o.events.add(new Ev("pooltable.msg.again", GOOD, true, new P(turn)));
        } else {
            next();
            o.events.add(new Ev("pooltable.msg.turn", GOOD, true, new P(turn)));
        }
    }

    // ----------------------------------------------------------- rotation
    private void rotation(PoolPhysics ph, Outcome o) {
        List<Integer> pot = ph.potted;
        boolean scratch = pot.contains(0);
        int fc = ph.firstContact;
        int low = lowestBefore(ph);
        boolean foul = scratch || fc < 0 || fc != low;
        String reason = scratch ? "pooltable.foul.scratch" : (fc < 0 ? "pooltable.foul.nohit" : "pooltable.foul.lowest");

        int gained = 0;
        if (!foul) {
            // Points are the ball numbers, so potting the 3 and the 7 scores 10.
            for (int b : pot) if (b != 0) gained += b;
            score[turn] += gained;
            if (gained > 0) o.events.add(new Ev("pooltable.msg.points", GOOD, true, new P(turn), new N(gained), new N(score[turn])));
        } else {
            // Each foul costs one point, so a score can drop below zero.
            score[turn]--;
            o.events.add(new Ev("pooltable.msg.foul_point", BAD, false, new P(turn), new Key(reason)));
        }

        // The target is checked after fouls as well, but a foul only lowers the score.
        if (score[turn] >= ROTATION_TARGET) {
            o.ended = true;
            o.winner = turn;
            o.events.add(new Ev("pooltable.msg.win", GOLD, false, new P(turn)));
            return;
        }
        if (onTable(ph) == 0) { // every ball pocketed: most points wins
            int bestScore = Integer.MIN_VALUE, bestPlayer = -1;
            boolean tie = false;
            for (int i = 0; i < players; i++) {
                // A strictly higher score clears any earlier tie. Scores 20, 20, 21 give player 2
                // the win, while 21, 20, 21 is a draw.
                if (score[i] > bestScore) { bestScore = score[i]; bestPlayer = i; tie = false; }
                else if (score[i] == bestScore) tie = true;
            }
            o.ended = true;
            if (tie) o.events.add(new Ev("pooltable.msg.draw", GOLD, false));
            else { o.winner = bestPlayer; o.events.add(new Ev("pooltable.msg.win", GOLD, false, new P(bestPlayer))); }
            return;
        }
        // A foul or a shot that scores no points passes the turn.
        if (foul || gained == 0) {
            next();
            o.events.add(new Ev("pooltable.msg.turn", GOOD, true, new P(turn)));
        } else o.events.add(new Ev("pooltable.msg.again", GOOD, true, new P(turn)));
    }

    // ----------------------------------------------------------- solo
    private void solo(PoolPhysics ph, Outcome o) {
        // No opponent, no fouls: a scratch only costs the shot penalty. Clearing the table
        // ends the run, and a lower shot count than the best becomes the new record.
        if (o.cueScratch) {
            // The shot itself was already counted in resolve, so a scratch costs 3 shots in all.
            shots += SOLO_SCRATCH_PENALTY;
            o.events.add(new Ev("pooltable.msg.solo_scratch", INFO, true, new N(SOLO_SCRATCH_PENALTY)));
        }
        if (onTable(ph) == 0) {
            o.ended = true;
            o.winner = 0;
            o.events.add(new Ev("pooltable.msg.solo_done", GOLD, false, new N(shots)));
            // A best of 0 means no record yet, so the first cleared run always sets it.
            if (best == 0 || shots < best) {
                best = shots;
                o.events.add(new Ev("pooltable.msg.solo_record", GOLD, false, new N(best)));
            }
        }
    }

    // ----------------------------------------------------------- helpers
    /** Lowest-numbered object ball still on the table BEFORE the shot (incl. ones pocketed by it). */
    private static int lowestBefore(PoolPhysics ph) {
        // The loop starts at 1 to skip the cue ball. It returns -1 once no object ball is left.
        for (int b = 1; b < PoolPhysics.N; b++)
            if (!ph.out[b] || ph.potted.contains(b)) return b;
        return -1;
    }

    private static int onTable(PoolPhysics ph) {
        int c = 0;
        // Only object balls are counted; the cue ball at index 0 is skipped.
        for (int b = 1; b < PoolPhysics.N; b++) if (!ph.out[b]) c++;
        return c;
    }

    /** Lowest-numbered object ball still on the table. */
    public static int targetBall(PoolPhysics ph) {
        // Unlike lowestBefore, balls pocketed by the current shot are not counted.
        for (int b = 1; b < PoolPhysics.N; b++)
            if (!ph.out[b]) return b;
        return -1;
    }

    /**
     * winner stays -1 on a draw or an unfinished game. It is a team index when winnerIsTeam is
     * set, and a player index otherwise.
     */
    public static final class Outcome {
        public final List<Ev> events = new ArrayList<>();
        public boolean ended = false;
        public int winner = -1;
        public boolean winnerIsTeam = false;
        public boolean rerack = false;
        public final List<Integer> respot = new ArrayList<>();
        public boolean cueScratch = false;
    }
}
