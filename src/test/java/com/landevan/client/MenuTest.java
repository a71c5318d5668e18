/*
 * Checks the table's menu screen, the buttons that send menu actions, and the server's answers in
 * chat and on the action bar. Each test gets a fresh World with an east-facing table, Alex's main
 * hand emptied, and Alex and Bea standing near it. The helpers act and seat send actions as any
 * server player through PoolActionPacket.handle. The bar helper removes the last action-bar
 * message, so each check reads the newest refusal only once.
 */
package com.landevan.client;

import static com.landevan.block.PoolTableBE.*;
import static com.landevan.game.PoolRules.Mode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModItems;

import example.Example;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: the table's menu and the actions its buttons send. */
class MenuTest {
    static final BlockPos P = new BlockPos(0, 64, 0);
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    final Example.World w = new Example.World();
    final Minecraft mc = Minecraft.getInstance();

    /**
     * Placing the table leaves a table item in Alex's main hand, and the menu opens only for a
     * bare main hand, so the hand is emptied here.
     */
    MenuTest() {
        w.place(w.alex, P, -90);
        w.hold(w.alex, MAIN, ItemStack.EMPTY);
        near(w.alex);
        near(w.bea);
    }

    /**
     * Every player stands at the same spot looking at the table's centre, which is close enough
     * for actions to count.
     */
    void near(ServerPlayer p) { w.stand(p, -0.6, 64, 2, w.table(P).center()); }

    void act(ServerPlayer p, int action) {
        PoolActionPacket.handle(new PoolActionPacket(P, action, 0), () -> new NetworkEvent.Context(p));
    }

    /**
     * Join adds the player to the server's player list, so the new seat counts as online until the
     * player is removed from that list.
     */
    ServerPlayer seat(String name) {
        ServerPlayer p = w.join(name);
        near(p);
        act(p, A_JOIN);
        return p;
    }

    /** The last action-bar text of the player, taken off the list. */
    static String bar(ServerPlayer p) { return p.actionBar.remove(p.actionBar.size() - 1).getString(); }

    static String last(List<Component> l) { return l.get(l.size() - 1).getString(); }

    List<String> texts() { return w.screen().texts.stream().map(t -> t.text().strip()).toList(); }

    /** Job 4: a bare main hand opens the master's menu from any cell; with a cue, or in the off hand, the click passes. */
    @Test
    void rightClickOpensTheMenuOnlyWithABareMainHand() {
        // Clicking a cell away from the master still opens the menu for the whole table, which
        // shows no players yet.
        assertEquals(InteractionResult.SUCCESS, w.rightClick(P.m_7918_(4, 0, 2), MAIN));
        assertInstanceOf(PoolMenuScreen.class, mc.screen);
        assertTrue(texts().contains("Players: 0 (2, 4 or 6)"));
        w.press("Close");
        assertEquals(InteractionResult.PASS, w.rightClick(P.m_7918_(4, 0, 2), InteractionHand.OFF_HAND));
        w.hold(w.alex, MAIN, new ItemStack(ModItems.POOL_CUE.get()));
        // Holding the cue, the block passes the click, so rightClick goes on to use the cue. No
        // screen opens, and Alex is using the item on both client and server.
        assertEquals(InteractionResult.PASS, w.rightClick(P, MAIN));
        assertNull(mc.screen);
        assertTrue(w.me.isUsingItem() && w.alex.isUsingItem());
    }

    /** Job 5: two players join, 8-ball is chosen and started; the screen, chat and both tables agree. */
    @Test
    void twoJoinAndStartEightBallAndScreenChatAndTableAgree() {
        w.rightClick(P, MAIN);
        // The mode buttons change the client table's mode straight away. 8-Ball is chosen last.
        w.press("Rotation");
        assertEquals(ROTATION, w.clientTable(P).mode());
        w.press("8-Ball");
        w.press("Join");
        w.beaActs(P, A_JOIN, 0);
        // The tick also ticks the open screen, which the text check relies on to list Bea.
        w.tick();
        assertTrue(texts().containsAll(List.of("Pool Table", "Pot your group, solids or stripes, then the 8.",
                "Players: 2 (2, 4 or 6)", "1. Alex", "2. Bea", "Ready to start", "Leave", "Start")), texts().toString());
        assertTrue(w.press("Start"));
        w.tick();
        var s = w.table(P);
        var c = w.clientTable(P);
        assertTrue(s.playing && c.playing);
        assertEquals(EIGHT, c.mode());
        assertEquals(List.of("Alex", "Bea"), c.pnames);
        assertEquals(0, s.rules.turn);
        assertEquals(0, c.rules.turn);
        assertTrue(texts().containsAll(List.of("> 1. Alex", "2. Bea", "Alex's turn", "Playing")), texts().toString());
        // Both players receive the same four chat lines in this order, ending with the breaker's
        // name.
        for (ServerPlayer p : List.of(w.alex, w.bea))
            assertEquals(List.of("Alex joined the table (1)", "Bea joined the table (2)", "8-Ball: Alex against Bea", "Alex breaks"),
                    p.chat.stream().map(Component::getString).toList());
    }

    /** Each refusal reaches the player's action bar; a reset by an outsider works once a seated player is offline. */
    @Test
    void refusalsReachTheActionBar() {
        w.rightClick(P, MAIN);
        w.press("Join");
        w.tick();
        // With one player, pressing Start returns false. Sending the start action anyway is
        // refused with a message on Alex's action bar.
        assertFalse(w.press("Start"));
        PoolNet.sendToServer(new PoolActionPacket(P, A_START, 0));
        assertEquals("Wrong number of players for this mode", bar(w.alex));
        w.beaActs(P, A_START, 0);
        assertEquals("Join the table first", bar(w.bea));
        w.beaActs(P, A_JOIN, 0);
        // Cy, Di, Ed and Flo fill six seats with Alex and Bea, so Gus, the seventh, is refused.
        ServerPlayer cy = seat("Cy");
        seat("Di");
        seat("Ed");
        seat("Flo");
        ServerPlayer gus = seat("Gus");
        assertEquals("The table is full", bar(gus));
        w.tick();
        // Six is an allowed count, so Start now works. During the match, a mode change and an
        // outsider's join or reset are all refused.
        assertTrue(w.press("Start"));
        PoolNet.sendToServer(new PoolActionPacket(P, A_MODE, 2));
        assertEquals("A match is in progress", bar(w.alex));
        act(gus, A_JOIN);
        assertEquals("A match is in progress", bar(gus));
        act(gus, A_RESET);
        assertEquals("A match is in progress", bar(gus));
        assertTrue(w.table(P).playing);
        assertEquals(EIGHT, w.table(P).mode());
        assertEquals(6, w.table(P).pids.size());
        // Removing Cy from the server's player list leaves a seated player offline. Gus's reset
        // then succeeds and empties both the server table and the client table.
        w.server.m_6846_().players.remove(cy);
        act(gus, A_RESET);
        assertFalse(w.table(P).playing);
        assertTrue(w.clientTable(P).pids.isEmpty());
        assertEquals("Gus reset the table", last(w.alex.chat));
        w.tick();
        // A nonzero velocity on ball 0 means the balls are moving. The Join click still goes
        // through, but the server refuses it until they stop.
        w.table(P).ph.vx[0] = 1;
        assertTrue(w.press("Join"));
        assertEquals("Wait until the balls stop", bar(w.alex));
        assertTrue(w.table(P).pids.isEmpty());
    }

    /** Leaving mid-match cancels it; an action sent from more than 12 blocks away changes nothing. */
    @Test
    void leavingCancelsTheMatchAndFarActionsChangeNothing() {
        w.rightClick(P, MAIN);
        w.press("Join");
        w.beaActs(P, A_JOIN, 0);
        w.tick();
        w.press("Start");
        // At z 14.5, Bea is more than 12 blocks from the table, so her leave action is ignored and
        // both seats remain.
        w.stand(w.bea, 3, 64, 14.5, w.table(P).center());
        w.beaActs(P, A_LEAVE, 0);
        assertTrue(w.table(P).playing);
        assertEquals(2, w.table(P).pids.size());
        // A seated player leaving mid-match cancels it for everyone, and the other player is told
        // in chat.
        w.press("Leave");
        assertFalse(w.clientTable(P).playing);
        assertTrue(w.clientTable(P).pids.isEmpty());
        assertEquals("Alex left: the match is cancelled", last(w.bea.chat));
    }
}
