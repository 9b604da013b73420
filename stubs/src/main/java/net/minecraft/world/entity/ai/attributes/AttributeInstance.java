// Stand-in for the game's AttributeInstance (the game can't be had here): an attribute's base and modifiers;
// value = (base + additions) x product of (1 + multiply-total amounts). Adding a modifier whose id is already applied throws.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** removeModifier. */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** addPermanentModifier. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }

    public double getValue() {
        double value = attribute.getDefaultValue();
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADDITION) value += m.amount();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + m.amount();
        }
        return value;
    }
}
