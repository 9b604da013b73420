/*
 * Builds chat components from plain strings, each with one fixed look: bold gold for headers, the
 * lavender constant for body text and the dark brown constant in bold for darkAge; every call
 * creates a new component.
 */
package com.obbelix.techup.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/** Helpers for building coloured chat components with the Techup palette. */
public final class TechupText {

    // Palette
    private static final TextColor LAVENDER   = TextColor.m_131266_(0xB57EDC);
    /**
     * Both palette colours are built once from 24-bit RGB hex values and shared by every call that
     * styles text.
     */
    private static final TextColor DARK_BROWN = TextColor.m_131266_(0x5C4033);

    /** Bold gold header. */
    public static MutableComponent header(String text) {
        return Component.m_237113_(text)
                .m_6270_(Style.f_131099_
                        .m_131140_(ChatFormatting.GOLD)
                        .m_131136_(true));
    }

    /** Lavender body text. */
    public static MutableComponent body(String text) {
        return Component.m_237113_(text)
                .m_6270_(Style.f_131099_.m_131148_(LAVENDER));
    }

    /** Bold dark brown text. */
    public static MutableComponent darkAge(String text) {
        return Component.m_237113_(text)
                .m_6270_(Style.f_131099_.m_131148_(DARK_BROWN).m_131136_(true));
    }

    /**
     * Private constructor; the class offers only static helpers.
     */
    private TechupText() {}
}
