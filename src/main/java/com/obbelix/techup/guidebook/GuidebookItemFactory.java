/*
 * Produces a new guidebook item stack each time build() is called. It fills a fresh tag with a
 * title, an author, a resolved flag and a list of pages taken from PAGES. Each page string is
 * escaped by escapeForJson and wrapped in double quotes, so it is stored as a JSON string literal
 * rather than raw text. Nothing is cached, so every call returns an independent stack with its own
 * tag.
 */
package com.obbelix.techup.guidebook;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds a fresh guidebook ItemStack: a written book whose pages are stored as
 * JSON text components and flagged as already resolved.
 */
public final class GuidebookItemFactory {

    /**
     * List order is the reading order in the book, and each entry becomes one page. Embedded line
     * breaks survive because escapeForJson turns them into \n inside the stored JSON.
     */
    private static final List<String> PAGES = List.of(
    		"Techup Guide\n\n" +
    		"A field guide to progression, research, and the ages of technology.\n\n" +
    		"Right-click any workbench to begin.",

    		"AGES\n\n" +
    		"The server progresses through five ages: Tribal, Ancient, Iron, Gunpowder, and Steam.\n\n" +
    		"Each age unlocks server-wide once enough players have researched it. " +
    		"Progress never goes backward.",

    		"WORKBENCHES\n\n" +
    		"Each age has its own workbench. Right-click one to open its research tree.\n\n" +
    		"Three more workbenches - Magic, Nether, and End - offer independent research, " +
    		"unlocked at any time.",

    		"RESEARCH\n\n" +
    		"Each tree is full of nodes. Unlocking a node costs currency and experience levels.\n\n" +
    		"The more players who unlock a node, the cheaper it becomes for everyone after them.",

    		"USING THE UNRESEARCHED\n\n" +
    		"Found or looted gear still works if unresearched, but worse:\n\n" +
    		"- Tools/weapons break faster, mine and hit slower.\n" +
    		"- Armor breaks faster, blocks less damage.\n\n" +
    		"Worsens the further behind your own research is.",

    		"DARK AGES\n\n" +
    		"Too many player deaths in a short time destabilizes the server into a Dark Age. " +
    		"Research costs rise sharply while it lasts.\n\n" +
    		"Progress can still be made toward new ages during one.",

    		"If deaths keep mounting during a Dark Age, technology itself can regress a step - " +
    		"though nothing you have personally researched is ever lost.\n\n" +
    		"Stability returns over time, and costs go back to normal.",

    		"Explore, research, and advance.\n\n" +
    		"Good luck." 
    );

    public static ItemStack build() {
        ItemStack stack = new ItemStack(Items.f_42615_);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("title", "Techup Guide");
        tag.m_128359_("author", "Techup");
        tag.m_128379_("resolved", true);
        ListTag pages = new ListTag();
        for (String page : PAGES) {
            // Example: a page made of A, a line break, then B is stored as the six characters
            // "A\nB", counting the surrounding quotes.
            pages.add(StringTag.m_129297_("\"" + escapeForJson(page) + "\""));
        }
        tag.m_128365_("pages", pages);
        stack.m_41751_(tag);
        return stack;
    }

    /** Escapes backslashes, double quotes, and newlines so a page can be safely embedded as a JSON string literal. */
    private static String escapeForJson(String s) {
        // Backslashes must be doubled first. If this step ran after the quote step, the backslash
        // added before each quote would itself be doubled, turning \" into \\" and ending the
        // literal early.
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n");
    }

    /**
     * The private constructor leaves the static build() as the only entry point.
     */
    private GuidebookItemFactory() {
    }
}
