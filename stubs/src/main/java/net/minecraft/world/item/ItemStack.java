// Stand-in for the game's ItemStack (the game can't be had here): an item, a count, damage and a tag.
// Empty when the count is 0 or less or the item is air; an empty stack's item is air.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    /** getItem. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == Items.AIR || count <= 0;
    }

    /** is. */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount. */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** shrink. */
    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    /** copy. */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag;
        return copy;
    }

    /** setTag. */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** isDamageableItem. */
    public boolean m_41763_() {
        return !m_41619_() && item.getMaxDamage() > 0;
    }

    public int getDamage() {
        return damage;
    }

    /** hurtAndBreak: adds damage; at max damage the stack breaks (onBroken runs, one item is used up). */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_()) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    @Override
    public String toString() {
        if (m_41619_()) return "empty";
        return item + " x" + count + (damage > 0 ? " damage " + damage + "/" + item.getMaxDamage() : "")
                + (tag != null ? " " + tag : "");
    }
}
