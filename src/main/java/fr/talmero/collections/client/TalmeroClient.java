/*
 * Sets up the client side: it registers the renderers, sends two server payloads to callbacks that
 * open or refresh screens, and syncs binder item model data at the end of each tick. Both payload
 * handlers move onto the client thread with execute and only then read the Network callback
 * fields, which are assigned further down in this same method. The table callback either refreshes
 * a matching GameScreen or opens a new one. The view callback dispatches on "mode" to RulesScreen
 * or CollectionScreen. An optional preview hook builds a demo collection from the catalog.
 */
package fr.talmero.collections.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.talmero.collections.Catalog;
import fr.talmero.collections.Network;
import fr.talmero.collections.Talmero;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

public class TalmeroClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        BlockEntityRendererRegistry.register(Talmero.TABLE_ENTITY.get(), ctx -> new GameTableRenderer());
        EntityRendererRegistry.register(Talmero.BOB_LENNON.get(), BobLennonRenderer::new);
        EntityRendererRegistry.register(Talmero.FANTA.get(), BobLennonRenderer::new);
        EntityRendererRegistry.register(Talmero.LAINK.get(), ctx -> new BobLennonRenderer(ctx, false));
        EntityRendererRegistry.register(Talmero.TERRACID.get(), ctx -> new BobLennonRenderer(ctx, true));
        EntityRendererRegistry.register(Talmero.SIPHANO.get(), ctx -> new BobLennonRenderer(ctx, false));
        EntityRendererRegistry.register(Talmero.OG_LAINK.get(), ctx -> new BobLennonRenderer(ctx, true));
        EntityRendererRegistry.register(Talmero.OG_TERRACID.get(), ctx -> new BobLennonRenderer(ctx, true));
        // execute defers the callback to the client main thread, where screen changes are made.
        ClientPlayNetworking.registerGlobalReceiver(Network.View.TYPE,
                (payload, context) -> context.client().execute(() -> Network.clientReceiver.accept(payload.json())));
        ClientPlayNetworking.registerGlobalReceiver(Network.TableView.TYPE,
                (payload, context) -> context.client().execute(() -> Network.tableReceiver.accept(payload.pos(), payload.json())));
        ClientTickEvents.END_CLIENT_TICK.register(client -> updateBinderModels());
        // Having a "boss" key marks a boss view. An open GameScreen of the same kind is updated in
        // place when the view is a boss view or has the same table position; otherwise a new
        // screen opens only when "open" is true.
        Network.tableReceiver = (pos, json) -> {
            var view = JsonParser.parseString(json).getAsJsonObject(); var mc = Minecraft.getInstance();
            boolean boss = view.has("boss");
            if (mc.gui.screen() instanceof GameScreen g && (g.boss == boss && (boss || g.pos.equals(pos)))) { g.update(view); return; }
            if (view.get("open").getAsBoolean()) mc.gui.setScreen(new GameScreen(pos, view));
        };
        // Preview runs only with -Dtalmero.preview=true. It opens a demo collection once, on the
        // title screen, after the loading overlay is gone.
        if (Boolean.getBoolean("talmero.preview")) ClientTickEvents.END_CLIENT_TICK.register(new ClientTickEvents.EndTick() {
            // Set on the first successful run, so the demo screen opens only once.
            private boolean shown;
            @Override public void onEndTick(Minecraft client) {
                var mc = Minecraft.getInstance();
                if (shown || !(mc.gui.screen() instanceof TitleScreen) || mc.gui.overlay() != null) return;
                shown = true;
                var data = new JsonObject();
                String mode = System.getProperty("talmero.previewMode", "binder");
                data.addProperty("mode", mode); data.addProperty("binder", true);
                data.addProperty("message", mode.equals("booster") ? "stellar" : "Aperçu visuel • collection de démonstration");
                var counts = new JsonObject(); var cards = new JsonArray();
                // Each card gets 1 to 4 copies from its id, for example id 6 gives 6 % 4 + 1 = 3.
                Catalog.ALL.forEach(card -> counts.addProperty(Integer.toString(card.id()), card.id() % 4 + 1));
                // Takes up to seven cards from the "stellar" set whose rarityId is above 2.
                Catalog.ALL.stream().filter(card -> card.set().equals("stellar") && card.rarityId() > 2).limit(7)
                        .forEach(card -> cards.add(card.id()));
                data.add("counts", counts); data.add("cards", cards);
                mc.gui.setScreen(new CollectionScreen(data));
            }
        });
        // "rules" always opens a new RulesScreen, while "ranking" and "message" only affect an
        // open CollectionScreen and are otherwise dropped. "binder" refreshes an open
        // CollectionScreen in place; any other mode, or "binder" with no such screen, opens a new
        // CollectionScreen.
        Network.clientReceiver = json -> {
            var data = JsonParser.parseString(json).getAsJsonObject(); var mc = Minecraft.getInstance();
            if (data.get("mode").getAsString().equals("rules")) { mc.gui.setScreen(new RulesScreen()); return; }
            if (data.get("mode").getAsString().equals("ranking")) { if (mc.gui.screen() instanceof CollectionScreen c) c.updateRanking(data); return; }
            if (data.get("mode").getAsString().equals("message")) {
                if (mc.gui.screen() instanceof CollectionScreen s) s.notice = data.get("message").getAsString();
            } else if (mc.gui.screen() instanceof CollectionScreen s && data.get("mode").getAsString().equals("binder")) s.updateBinder(data);
            else mc.gui.setScreen(new CollectionScreen(data));
        };
    }
    private static void updateBinderModels() {
        var player = Minecraft.getInstance().player; if (player == null) return;
        var stacks = new ArrayList<ItemStack>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) stacks.add(player.getInventory().getItem(i));
        // Open menu slots can include the player's own inventory stacks again, and setting the
        // same model twice gives the same result.
        if (player.containerMenu != null) for (var slot : player.containerMenu.slots) stacks.add(slot.getItem());
        for (var stack : stacks) if (stack.is(Talmero.BINDER.get())) {
            // The single float is back(stack) / 20, so for example 5 becomes 0.25.
            var model = new CustomModelData(List.of(Talmero.back(stack) / 20f), List.of(), List.of(), List.of());
            // The component is written only when it differs, so unchanged stacks are left alone on
            // every tick.
            if (!model.equals(stack.get(DataComponents.CUSTOM_MODEL_DATA)))
                stack.set(DataComponents.CUSTOM_MODEL_DATA, model);
        }
    }
}
