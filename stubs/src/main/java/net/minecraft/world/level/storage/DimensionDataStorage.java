// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, kept as JSON files under data/NS/PATH.json.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import standin.host.NbtJson;

public class DimensionDataStorage {
    private final Path dir;
    private record Loaded(SavedDataType<?> type, SavedData data) {}

    private final Map<Identifier, Loaded> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    private Path file(Identifier id) {
        return dir.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type.id(), id -> {
            Path file = file(id);
            // The type's dataFixType is not applied, unlike Minecraft, which upgrades old saved
            // data with it.
            return new Loaded(type, Files.exists(file) ? type.codec().decode(NbtJson.load(file)) : type.constructor().get());
        }).data();
    }

    /** Writes every data changed since it was loaded or saved. */
    @SuppressWarnings("unchecked")
    public void saveAll() {
        cache.forEach((id, loaded) -> {
            if (!loaded.data().isDirty()) return;
            Tag tag = ((SavedDataType<SavedData>) loaded.type()).codec().encode(loaded.data());
            NbtJson.save(file(id), (CompoundTag) tag);
            loaded.data().setDirty(false);
        });
    }
}
