// Stand-in for the game's Inventory (the game can't be had here): 36 slots of up to 64 items, slot 0 the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Inventory {
    private static final int MAX_STACK = 64;

    /** items. */
    public final List<ItemStack> f_35974_ = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) f_35974_.add(new ItemStack(Items.AIR));
    }

    /** add: merges into stacks of the same item and tag, then fills empty slots, 64 to a slot; what doesn't fit
     *  stays in the stack handed in, and the answer is whether all of it fitted. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()
                    && Objects.equals(String.valueOf(slot.getTag()), String.valueOf(stack.getTag()))) {
                int moved = Math.min(MAX_STACK - slot.m_41613_(), stack.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack part = stack.m_41777_();
                part.m_41764_(Math.min(MAX_STACK, stack.m_41613_()));
                f_35974_.set(i, part);
                stack.m_41774_(part.m_41613_());
            }
        }
        return stack.m_41619_();
    }
}
