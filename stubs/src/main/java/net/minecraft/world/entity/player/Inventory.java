// Stand-in for the game's Inventory (the game can't be had here): 36 slots, slot 0 the main hand. add merges into a
// stack of the same item and tag, else takes the first empty slot, else refuses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Inventory {
    /** items. */
    public final List<ItemStack> f_35974_ = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) f_35974_.add(new ItemStack(Items.AIR));
    }

    /** add: on success the stack handed in is emptied. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()
                    && Objects.equals(String.valueOf(slot.getTag()), String.valueOf(stack.getTag()))) {
                slot.m_41764_(slot.m_41613_() + stack.m_41613_());
                stack.m_41764_(0);
                return true;
            }
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }
}
