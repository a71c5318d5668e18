// The example: does the host's part that Forge and Minecraft play (loading the mod, a single-player
// world with two players) and plays a short session on a pool table, printing what the players see.
package example;

import com.landevan.PoolTable;
import com.landevan.block.PoolTableBE;
import com.landevan.client.ClientModEvents;
import com.landevan.net.PoolActionPacket;
import com.landevan.registry.ModBlockEntities;
import com.landevan.registry.ModCreativeTabs;
import com.landevan.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Example {
    public static IEventBus modBus;
    public static BlockEntityRenderer<PoolTableBE> renderer;
    public static Map<String, IGuiOverlay> overlays;

    private Example() {}

    /** Loads the mod as Forge does, once per JVM: construction, registration, common and client setup. */
    @SuppressWarnings("unchecked")
    public static synchronized void load() {
        if (modBus != null) return;
        FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext();
        new PoolTable(ctx);
        IEventBus bus = ctx.getModEventBus();
        if (ClientModEvents.class.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD)
            bus.register(ClientModEvents.class);
        for (var key : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, Registries.f_256922_, Registries.f_279569_))
            bus.post(new RegisterEvent(key));
        bus.post(new FMLCommonSetupEvent());
        var renderers = new EntityRenderersEvent.RegisterRenderers();
        bus.post(renderers);
        var provider = (BlockEntityRendererProvider<PoolTableBE>) renderers.blockEntityRenderers.get(ModBlockEntities.POOL_TABLE.get());
        renderer = provider.create(new BlockEntityRendererProvider.Context());
        var guis = new RegisterGuiOverlaysEvent();
        bus.post(guis);
        overlays = guis.overlays;
        modBus = bus;
    }

    /** A single-player world: the integrated server and its level, the client's copy, the local
     *  player Alex (with his server side) and a second player, Bea. */
    public static final class World {
        public final MinecraftServer server = new MinecraftServer();
        public final ServerLevel level = new ServerLevel(server);
        public final ClientLevel client = new ClientLevel();
        public final ServerPlayer alex, bea;
        public final LocalPlayer me;

        public World() {
            load();
            level.mirror = client;
            alex = join("Alex");
            bea = join("Bea");
            me = new LocalPlayer(client, alex.m_20148_(), "Alex");
            Minecraft.getInstance().joinWorld(server, client, me);
            Minecraft.getInstance().options.setHideGui(false);
        }

        public ServerPlayer join(String name) {
            ServerPlayer p = new ServerPlayer(level, UUID.nameUUIDFromBytes(name.getBytes()), name);
            server.m_6846_().players.add(p);
            return p;
        }

        /** The players that Alex is on either side. */
        private List<Player> sides(ServerPlayer p) { return p == alex ? List.of(alex, me) : List.of(p); }

        /** Puts a player at (x, y, z) looking at the target point. */
        public void stand(ServerPlayer p, double x, double y, double z, Vec3 target) {
            double dx = target.f_82479_ - x, dy = target.f_82480_ - (y + 1.62), dz = target.f_82481_ - z;
            float yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float xRot = (float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
            for (Player q : sides(p)) { q.setPos(x, y, z); q.setRot(yRot, xRot); }
        }

        public void hold(ServerPlayer p, InteractionHand hand, ItemStack stack) {
            for (Player q : sides(p)) q.setItemInHand(hand, stack);
        }

        public PoolTableBE table(BlockPos master) { return (PoolTableBE) level.getBlockEntity(master); }

        public PoolTableBE clientTable(BlockPos master) { return (PoolTableBE) client.getBlockEntity(master); }

        /** The player uses the table item on pos, facing yRot (-90 east, 180 north). */
        public InteractionResult place(ServerPlayer p, BlockPos pos, float yRot) {
            p.setRot(yRot, 0);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POOL_TABLE.get()));
            return ((BlockItem) ModItems.POOL_TABLE.get()).place(new BlockPlaceContext(p, InteractionHand.MAIN_HAND, pos));
        }

        /** The player breaks the block, as the server's game mode does. */
        public void breakBlock(ServerPlayer p, BlockPos pos) {
            BlockState st = level.getBlockState(pos);
            st.getBlock().playerWillDestroy(level, pos, st, p);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }

        /** Alex right-clicks the block, on his client and then on the server; a click the block
         *  passes goes to the item in that hand. */
        public InteractionResult rightClick(BlockPos pos, InteractionHand hand) {
            BlockHitResult hit = new BlockHitResult(me.position(), Direction.UP, pos, false);
            BlockState cs = client.getBlockState(pos), ss = level.getBlockState(pos);
            InteractionResult r = cs.getBlock().use(cs, client, pos, me, hand, hit);
            ss.getBlock().use(ss, level, pos, alex, hand, hit);
            if (r == InteractionResult.PASS && !me.getItemInHand(hand).isEmpty()) use(hand);
            return r;
        }

        /** Alex presses use with the item in that hand, on his client and on the server. */
        public void use(InteractionHand hand) {
            me.getItemInHand(hand).getItem().m_7203_(client, me, hand);
            alex.getItemInHand(hand).getItem().m_7203_(level, alex, hand);
        }

        /** Alex lets go of the use key. */
        public void release() {
            me.releaseUsingItem();
            alex.releaseUsingItem();
        }

        /** Clicks the button of the open screen whose label reads so. */
        public boolean press(String label) {
            for (Button b : Minecraft.getInstance().screen.renderables)
                if (b.getMessage().getString().equals(label)) return b.mouseClicked(b.x + 1, b.y + 1, 0);
            throw new IllegalArgumentException("no button " + label);
        }

        /** A menu action sent by Bea's client. */
        public void beaActs(BlockPos master, int action, int arg) {
            PoolActionPacket.handle(new PoolActionPacket(master, action, arg), () -> new NetworkEvent.Context(bea));
        }

        /** One game tick: the server, the client and the players. */
        public void tick() {
            level.tick();
            client.tick();
            alex.tick();
            bea.tick();
            me.tick();
            if (Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.m_86600_();
        }

        /** Alex holds use with the item in his main hand for the ticks, then lets go. */
        public void charge(int ticks) {
            use(InteractionHand.MAIN_HAND);
            for (int i = 0; i < ticks; i++) tick();
            release();
        }

        /** Ticks until the table's balls rest and its shot is resolved; the ticks it took. */
        public int settle(BlockPos master, int max) {
            int n = 0;
            for (; n < max && table(master).ph.moving(); n++) tick();
            tick(); // the first tick at rest resolves the shot
            return n;
        }

        /** Draws a frame of the table with the registered renderer, the pose at the block's place:
         *  the vertices drawn, in world coordinates, per render type. */
        public Map<RenderType, List<Vec3>> frame(BlockPos master) {
            Map<RenderType, List<Vec3>> drawn = new LinkedHashMap<>();
            PoseStack ps = new PoseStack();
            ps.m_85837_(master.x(), master.y(), master.z());
            renderer.m_6922_(clientTable(master), 0f, ps, type -> new VertexConsumer() {
                public VertexConsumer vertex(double x, double y, double z) {
                    drawn.computeIfAbsent(type, t -> new ArrayList<>()).add(new Vec3(x, y, z));
                    return this;
                }

                public void endVertex() {}
            }, LevelRenderer.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            return drawn;
        }

        /** Draws the registered overlay on the HUD. */
        public GuiGraphics overlay(String id) {
            GuiGraphics g = new GuiGraphics();
            overlays.get(id).render(new ForgeGui(), g, 0f, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
            return g;
        }

        /** Draws the open screen. */
        public GuiGraphics screen() {
            GuiGraphics g = new GuiGraphics();
            Minecraft.getInstance().screen.m_88315_(g, 0, 0, 0f);
            return g;
        }
    }

    /** Prints the text drawn, a line per height. */
    private static void show(String what, GuiGraphics g) {
        System.out.println(what + ":");
        Map<Integer, List<String>> lines = new java.util.TreeMap<>();
        for (GuiGraphics.Text t : g.texts) lines.computeIfAbsent(t.y(), y -> new ArrayList<>()).add(t.text().strip());
        lines.values().forEach(l -> System.out.println("  | " + String.join("  ", l)));
    }

    private static void news(ServerPlayer... players) {
        for (ServerPlayer p : players) {
            for (Component c : p.chat) System.out.println("  [chat to " + p.m_7755_().getString() + "] " + c.getString());
            for (Component c : p.actionBar) System.out.println("  [action bar of " + p.m_7755_().getString() + "] " + c.getString());
            p.chat.clear();
            p.actionBar.clear();
        }
    }

    public static void main(String[] args) {
        load();
        System.out.println("Loaded mod '" + PoolTable.class.getAnnotation(Mod.class).value() + "': tab '"
                + ModCreativeTabs.MAIN.get().getDisplayName().getString() + "' shows "
                + ModCreativeTabs.MAIN.get().getDisplayItems().stream().map(s -> s.getItem().getClass().getSimpleName()).toList()
                + "; overlays " + overlays.keySet());

        World w = new World();
        BlockPos master = new BlockPos(0, 64, 0);
        w.place(w.alex, master, -90);
        System.out.println("\nAlex places a pool table at " + master + " facing east: " + w.client.getBlockState(master.m_7918_(5, 0, 3)));
        w.stand(w.alex, -0.6, 64, 2, w.table(master).world(1.25, 1.25));
        w.stand(w.bea, 3, 64, 3.6, w.table(master).center());

        w.rightClick(master.m_7918_(2, 0, 1), InteractionHand.MAIN_HAND);
        System.out.println("Alex right-clicks the table: " + Minecraft.getInstance().screen.getClass().getSimpleName() + " opens");
        w.press("8-Ball");
        w.press("Join");
        w.beaActs(master, PoolTableBE.A_JOIN, 0);
        w.tick();
        show("The menu", w.screen());
        w.press("Start");
        news(w.alex, w.bea);
        w.press("Close");
        show("The match panel", w.overlay("pool_match"));

        w.hold(w.alex, InteractionHand.MAIN_HAND, new ItemStack(ModItems.POOL_CUE.get()));
        w.use(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 13; i++) w.tick();
        GuiGraphics gauge = w.overlay("pool_power");
        System.out.println("\nAlex takes the cue and draws it back: the gauge reads '" + gauge.texts.get(0).text()
                + "' with " + (gauge.fills.size() - 2) + " of 100 pixels lit");
        for (int i = 0; i < 13; i++) w.tick();
        w.release();
        System.out.println("He releases at full power; the balls roll for " + w.settle(master, 2000) + " ticks");
        news(w.alex, w.bea);

        PoolTableBE t = w.clientTable(master);
        System.out.println("Balls at rest on Alex's screen:");
        var drawn = w.frame(master);
        for (int i = 0; i < 16; i++) {
            System.out.printf("  ball %2d: %s%n", i, t.ph.out[i] ? "in the tray, slot " + t.tray.indexOf(i)
                    : String.format("u %.2f v %.2f", t.ph.x[i], t.ph.z[i]));
        }
        System.out.println("The renderer drew " + drawn.keySet().stream().filter(r -> r.texture != null).count() + " balls"
                + (drawn.containsKey(RenderType.m_110504_()) ? " and the aim guide" : ""));
        show("The match panel", w.overlay("pool_match"));

        PoolTableBE loaded = new PoolTableBE(master, w.level.getBlockState(master));
        loaded.m_142466_(w.table(master).saveWithoutMetadata());
        System.out.println("\nSaved and loaded: " + loaded.mode() + ", players " + loaded.pnames + ", turn " + loaded.rules.turn
                + ", log " + loaded.log.stream().map(Component::getString).toList());
    }
}
