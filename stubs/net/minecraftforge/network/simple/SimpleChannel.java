// Stand-in for Forge's SimpleChannel: each message is encoded, decoded and handed to its handler,
// from the local player to the integrated server, or from the server to the client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void deliver(Object msg, ServerPlayer sender) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            encoder.accept((M) msg, buf);
            NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
            // The handler runs at once on the sending thread; Forge runs it on a network thread.
            handler.accept(decoder.apply(buf), () -> ctx);
        }
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        codecs.put(type, new Codec<>(encoder, decoder, handler));
    }

    private void deliver(Object msg, ServerPlayer sender) {
        Codec<?> codec = codecs.get(msg.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on " + name);
        codec.deliver(msg, sender);
    }

    public void sendToServer(Object msg) {
        Minecraft mc = Minecraft.getInstance();
        deliver(msg, mc.getSingleplayerServer().m_6846_().m_11259_(mc.player.m_20148_()));
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        // Only a target on this client's own level is delivered; other targets are silently
        // dropped.
        if (target.clientLevel() != null && target.clientLevel() == Minecraft.getInstance().level) deliver(msg, null);
    }
}
