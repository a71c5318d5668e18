/*
 * Implements a 6-by-4 multi-block table in which every cell is this same block, carrying FACING
 * plus its own (U,V) offset. Only the (0,0) master cell owns a block entity. Placement checks the
 * whole footprint in getStateForPlacement, then setPlacedBy fills the other 23 cells and syncs the
 * master's entity. Breaking any cell finds the master with masterOf and clears the rest with
 * removeOthers, called from both playerWillDestroy and onRemove. A right-click opens a client menu
 * bound to the master position, and only the server ticks the master entity.
 */
package com.landevan.block;

import com.landevan.client.PoolClient;
import com.landevan.item.PoolCueItem;
import com.landevan.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Multi-block table block: a 6-long x 4-wide table footprint.
 *
 * Geometry is described with a {@code facing} direction plus integer lengthwise
 * {@code u} (0..5) and widthwise {@code v} (0..3) offsets. The cell at (0,0)
 * is the master. Cell world position = master + facing*u + facing.getClockWise()*v.
 */
public class PoolTableBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final int NU = 6;
    public static final int NV = 4;
    /**
     * The property ranges come from NU and NV, so a state can only encode offsets inside the
     * footprint.
     */
    public static final IntegerProperty U = IntegerProperty.create("u", 0, NU - 1);
    public static final IntegerProperty V = IntegerProperty.create("v", 0, NV - 1);

    /** Same shape for every footprint cell. */
    private static final VoxelShape SHAPE =
            Block.box(0, 0, 0, 16, 16.6, 16);

    public PoolTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is a master cell (0,0); placement overrides FACING with the player's
        // direction.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.EAST).setValue(U, 0).setValue(V, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // All three properties must be declared here, otherwise the setValue calls on them fail.
        b.add(new Property[]{FACING, U, V});
    }

    // ---------- geometry helpers ----------

    public static BlockPos cell(BlockPos master, Direction facing, int u, int v) {
        // Example: master (0,64,0) facing EAST, u=2, v=1 gives 2 steps east, then 1 step south
        // (EAST's clockwise neighbour), so (2,64,1).
        return master.relative(facing, u).relative(facing.getClockWise(), v);
    }

    public static BlockPos masterOf(BlockPos pos, BlockState st) {
        Direction f = st.getValue(FACING);
        // Inverse of cell: stepping back u along facing and v along the clockwise side, so
        // (2,64,1) with EAST, u=2, v=1 returns (0,64,0).
        return pos.relative(f.getOpposite(), st.getValue(U))
                  .relative(f.getClockWise().getOpposite(), st.getValue(V));
    }

    // ---------- placement / removal ----------

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The table extends away from the player along the look direction and to their right along
        // the clockwise side.
        Direction facing = ctx.getHorizontalDirection();
        Level level = ctx.getLevel();
        BlockPos master = ctx.getClickedPos();
        for (int u = 0; u < NU; u++) {
            for (int v = 0; v < NV; v++) {
                BlockPos p = cell(master, facing, u, v);
                // Returning null cancels the placement, so one out-of-height cell blocks the whole
                // table.
                if (!level.isInWorldBounds(p)) return null;
                // The master cell is the clicked target itself; every other cell must hold a
                // replaceable block such as air.
                if (!(u == 0 && v == 0) && !level.getBlockState(p).canBeReplaced(ctx)) return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing).setValue(U, 0).setValue(V, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        for (int u = 0; u < NU; u++) {
            for (int v = 0; v < NV; v++) {
                // The master was already placed by the item; only the remaining 23 cells are
                // written here.
                if (u == 0 && v == 0) continue;
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(cell(pos, facing, u, v),
                        defaultBlockState().setValue(FACING, facing).setValue(U, u).setValue(V, v), 3);
            }
        }
        if (level.getBlockEntity(pos) instanceof PoolTableBE t) t.sync();
    }

    /**
     * Recomputes the master from the broken cell, then clears only cells whose facing and offset
     * match exactly what this table expects, so an adjacent table or an unrelated block inside the
     * footprint is left untouched.
     */
    private void removeOthers(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos master = masterOf(pos, state);
        for (int u = 0; u < NU; u++) {
            for (int v = 0; v < NV; v++) {
                BlockPos p = cell(master, facing, u, v);
                if (p.equals(pos)) continue;
                BlockState s2 = level.getBlockState(p);
                if (s2.is(this) && s2.getValue(FACING) == facing
                        && s2.getValue(U) == u && s2.getValue(V) == v) {
                    // Flag 35 is 3 plus the suppress-drops bit, so cleared cells give no item.
                    // Each cleared cell fires onRemove, which re-enters this method; cells already
                    // turned to air fail the match check, so the cascade ends.
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 35);
                }
            }
        }
    }

    @Override
    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            removeOthers(level, pos, state);
            // One table item drops at the broken cell for a survival player; the other cells drop
            // nothing.
            if (!player.isCreative()) Block.popResource(level, pos, new ItemStack(this.asItem()));
        }
        super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only when the block type really changes, not on a mere state change; this also covers
        // removals that never go through playerWillDestroy.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            removeOthers(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    // ---------- rendering / interaction ----------

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The box is 16.6 pixels tall, so every cell stands slightly above a full block.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Never swallow cue usage; the cue item handles its own right-clicks
        if (player.getItemInHand(hand).getItem() instanceof PoolCueItem) return InteractionResult.PASS;
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.isClientSide) {
            // Any cell can be clicked, but the menu is keyed on the master, the only cell with an
            // entity.
            BlockPos master = masterOf(pos, state);
            // DistExecutor keeps the client-only PoolClient class from loading on a dedicated
            // server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PoolClient.openMenu(master));
        }
        // Gives SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // ---------- block entity (master only) ----------

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Non-master cells return null and so carry no entity.
        if (state.getValue(U) != 0 || state.getValue(V) != 0) return null;
        return new PoolTableBE(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Clients get no ticker; the simulation runs only on the server.
        if (level.isClientSide) return null;
        // The type check guards the cast to PoolTableBE.
        return type == ModBlockEntities.POOL_TABLE.get()
                ? (lvl, p, st, be) -> ((PoolTableBE) be).serverTick() : null;
    }
}
