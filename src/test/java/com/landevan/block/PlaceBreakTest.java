package com.landevan.block;

import static com.landevan.block.PoolTableBlock.*;
import static org.junit.jupiter.api.Assertions.*;

import com.landevan.registry.ModBlocks;
import com.landevan.registry.ModItems;

import example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Job 3: placing and breaking a table. */
class PlaceBreakTest {
    static final BlockPos P = new BlockPos(0, 64, 0);

    /** Cell (u, v): facing east u runs along +x and v along +z; facing north u along -z, v along +x. */
    static BlockPos at(BlockPos m, Direction f, int u, int v) {
        // Facing north, u = 5 gives z −5 and v = 3 gives x +3, so the footprint runs from the
        // master toward −z.
        return f == Direction.EAST ? m.m_7918_(u, 0, v) : m.m_7918_(v, 0, -u);
    }

    static boolean air(Level l, BlockPos p) { return l.getBlockState(p).is(Blocks.AIR); }

    /** Facing east and north: 24 cells with FACING/U/V on server and client, the block entity on the master only. */
    @Test
    void placingLaysTheFootprintTheWayThePlayerFaces() {
        for (Direction f : new Direction[]{Direction.EAST, Direction.NORTH}) {
            Example.World w = new Example.World();
            // Yaw −90 makes the player face east (+x), yaw 180 north.
            w.place(w.alex, P, f == Direction.EAST ? -90 : 180);
            for (int u = 0; u < 6; u++) for (int v = 0; v < 4; v++) for (Level l : new Level[]{w.level, w.client}) {
                BlockState s = l.getBlockState(at(P, f, u, v));
                String cell = f + " " + u + "," + v + " " + l.getClass().getSimpleName();
                assertTrue(s.is(ModBlocks.POOL_TABLE.get()), cell);
                assertEquals(f, s.getValue(FACING), cell);
                assertEquals(u, s.getValue(U), cell);
                assertEquals(v, s.getValue(V), cell);
                // Only the master cell (u = v = 0) carries a block entity, on both sides.
                assertEquals(u + v == 0, l.getBlockEntity(at(P, f, u, v)) instanceof PoolTableBE, cell);
            }
        }
    }

    /** A far cell taken by another table, or a footprint reaching over the world border: nothing is placed. */
    @Test
    void placementIsRefusedWhereACellIsTakenOrOutsideTheWorld() {
        Example.World w = new Example.World();
        w.place(w.alex, P, -90);
        // East-facing from (−5, 64, −3), the far cell u = 5, v = 3 lands on (0, 64, 0), the first
        // table's master; from x 29,999,995 the far cells reach x 30,000,000.
        for (BlockPos m : new BlockPos[]{new BlockPos(-5, 64, -3), new BlockPos(29_999_995, 64, 0)}) {
            w.place(w.bea, m, -90);
            // The would-be master and a neighbouring cell both stay air, so no partial footprint
            // is left behind.
            assertTrue(air(w.level, m) && air(w.level, m.m_7918_(1, 0, 1)), m.toString());
            assertNull(w.level.getBlockEntity(m), m.toString());
        }
        // The first table must be untouched: its master still reads U + V = 0 and keeps its block
        // entity.
        BlockState corner = w.level.getBlockState(P);
        assertEquals(0, corner.getValue(U) + corner.getValue(V));
        assertNotNull(w.table(P));
    }

    /** Breaking a non-master cell removes all 24 cells and the block entity; one table drops, none in creative. */
    @Test
    void breakingACellRemovesTheTableAndDropsOneUnlessCreative() {
        Example.World w = new Example.World();
        for (boolean creative : new boolean[]{false, true}) {
            w.place(w.alex, P, -90);
            w.alex.creative = creative;
            // Cell (3, 2) is not the master, so the break has to find the whole table from a side
            // cell.
            w.breakBlock(w.alex, P.m_7918_(3, 0, 2));
            for (int u = 0; u < 6; u++) for (int v = 0; v < 4; v++)
                assertTrue(air(w.level, P.m_7918_(u, 0, v)) && air(w.client, P.m_7918_(u, 0, v)), u + "," + v);
            assertNull(w.table(P));
            assertNull(w.clientTable(P));
            // drops accumulates over both passes, so a count still at 1 after the creative pass
            // means creative dropped nothing.
            assertEquals(1, w.level.drops.size(), "creative " + creative);
            assertSame(ModItems.POOL_TABLE.get(), w.level.drops.get(0).getItem());
        }
    }
}
