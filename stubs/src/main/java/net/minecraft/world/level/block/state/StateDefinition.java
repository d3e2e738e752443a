// Stand-in for Minecraft's StateDefinition: the properties of a block and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(List<Property<?>> properties, S any) {
        this.properties = properties;
        this.any = any;
    }

    /** The state with every property at its first value. */
    public S any() { return any; }

    public List<Property<?>> getProperties() { return properties; }

    public static final class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> add(Property<?>... added) {
            // No duplicate-name check here, unlike Minecraft's builder.
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create(Function<Map<Property<?>, Comparable<?>>, S> factory) {
            properties.sort(Comparator.comparing(Property::getName));
            Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
            properties.forEach(p -> first.put(p, p.getPossibleValues().getFirst()));
            // Only this one state is made; Minecraft builds one for every combination of values.
            return new StateDefinition<>(List.copyOf(properties), factory.apply(first));
        }
    }
}
