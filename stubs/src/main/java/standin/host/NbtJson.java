// Stand-in host (not part of Minecraft): CompoundTag to and from JSON text for the saves, and data files as tags.
package standin.host;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Save format: compounds are objects, lists arrays, strings strings, ints whole numbers, doubles numbers with a
 * point, booleans (bytes) true/false; longs are {"#long": n} and int arrays {"#ints": [...]}. A compound key
 * starting with "#" is written with one more "#".
 */
public final class NbtJson {
    public static String write(CompoundTag tag) {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(toJson(tag));
    }

    public static CompoundTag read(String json) {
        return (CompoundTag) toTag(JsonParser.parseString(json), true);
    }

    public static CompoundTag load(Path file) {
        try {
            return read(Files.readString(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void save(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, write(tag));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A data file's JSON as tags: objects become compounds, whole numbers ints, other numbers doubles. */
    public static Tag fromData(JsonElement json) {
        return toTag(json, false);
    }

    private static JsonElement toJson(Tag tag) {
        return switch (tag) {
            case CompoundTag compound -> {
                JsonObject object = new JsonObject();
                compound.keySet().forEach(key -> object.add(key.startsWith("#") ? "#" + key : key, toJson(compound.get(key))));
                yield object;
            }
            case ListTag list -> {
                JsonArray array = new JsonArray();
                list.forEach(element -> array.add(toJson(element)));
                yield array;
            }
            case StringTag string -> new JsonPrimitive(string.value());
            case IntTag i -> new JsonPrimitive(i.value());
            case DoubleTag d -> new JsonPrimitive(d.value());
            case ByteTag b -> new JsonPrimitive(b.value() != 0);
            case LongTag l -> wrap("#long", new JsonPrimitive(l.value()));
            case IntArrayTag ints -> {
                JsonArray array = new JsonArray();
                for (int i : ints.getAsIntArray()) {
                    array.add(i);
                }
                yield wrap("#ints", array);
            }
            default -> throw new IllegalArgumentException("Cannot save tag " + tag);
        };
    }

    private static JsonObject wrap(String type, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(type, value);
        return object;
    }

    private static Tag toTag(JsonElement json, boolean typed) {
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(toTag(element, typed)));
            return list;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (typed && object.has("#long")) {
                return new LongTag(object.get("#long").getAsLong());
            }
            if (typed && object.has("#ints")) {
                JsonArray array = object.getAsJsonArray("#ints");
                int[] ints = new int[array.size()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = array.get(i).getAsInt();
                }
                return new IntArrayTag(ints);
            }
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                compound.put(typed && e.getKey().startsWith("#") ? e.getKey().substring(1) : e.getKey(),
                        toTag(e.getValue(), typed));
            }
            return compound;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return new ByteTag((byte) (primitive.getAsBoolean() ? 1 : 0));
        }
        if (primitive.isString()) {
            return new StringTag(primitive.getAsString());
        }
        if (typed) {
            return primitive.getAsString().matches("-?\\d+") ? new IntTag(primitive.getAsInt())
                    : new DoubleTag(primitive.getAsDouble());
        }
        double value = primitive.getAsDouble();
        return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE ? new IntTag((int) value)
                : new DoubleTag(value);
    }

    private NbtJson() {
    }
}
