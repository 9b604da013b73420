/*
 * Registers the /techup command tree when the command-registration event fires. Each branch leads
 * to a handler that reads its arguments, acts on the age-track, research or Dark Age data of the
 * source's level, and answers the sender. The bare age query is open to any source. Every other
 * branch is gated by isAdmin, so a source below level 2 never reaches those handlers. Handlers
 * return 1 through reply on success and 0 through fail when the request names an age that doesn't
 * exist or ends a Dark Age that isn't running.
 */
package com.obbelix.techup;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackModule;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.darkage.DarkAgeModule;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.network.OpenAdminGuiPacket;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.util.TechupText;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The {@code /techup} command: shows the server's age to anyone, and gives operators (permission
 * level 2) the admin screen, age and research resets, and manual Dark Age control.
 */
@Mod.EventBusSubscriber(modid = Techup.MOD_ID)
public final class TechupCommands {

    /**
     * Found through the class-level event-bus subscriber annotation; the whole tree is built and
     * registered in this one call.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The research and darkage gates sit on the branch word, so they cover every subcommand
        // beneath it. A source that fails a gate gets a single "Incorrect argument for command"
        // reply, and the handler does not run.
        event.getDispatcher().register(Commands.m_82127_("techup")
                .then(Commands.m_82127_("age")
                        .executes(ctx -> reply(ctx, "Current age: " + ageTrack().getCurrentAgeName(ctx.getSource().m_81372_())))
                        .then(Commands.m_82127_("set").requires(TechupCommands::isAdmin)
                                .then(Commands.m_82129_("age", StringArgumentType.word())
                                        .executes(TechupCommands::setAge)))
                        .then(Commands.m_82127_("reset").requires(TechupCommands::isAdmin)
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> {
                                            // An unknown name fails while the argument is read,
                                            // with "No player was found", so nothing below runs.
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            // Only this player's unlocks go, keyed by UUID; the
                                            // server's current age index is left as it is.
                                            AgeTrackSaveData.get(ctx.getSource().m_81372_()).resetPlayer(target.m_20148_());
                                            return reply(ctx, "Reset age unlocks of " + target.m_36316_().getName() + ".");
                                        })))
                        .then(Commands.m_82127_("resetall").requires(TechupCommands::isAdmin)
                                .executes(ctx -> {
                                    // Clears every player's unlocks and, as the tests see it,
                                    // drops the current age index back to 0.
                                    AgeTrackSaveData.get(ctx.getSource().m_81372_()).resetAll();
                                    return reply(ctx, "Reset all age unlocks.");
                                })))
                .then(Commands.m_82127_("admin").requires(TechupCommands::isAdmin)
                        .executes(ctx -> {
                            // The screen opens on the sender's client through a packet, so the
                            // reply only confirms that it was sent.
                            OpenAdminGuiPacket.sendTo(ctx.getSource().m_81375_());
                            return reply(ctx, "Opened the Techup admin screen.");
                        }))
                .then(Commands.m_82127_("research").requires(TechupCommands::isAdmin)
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            // Keyed by UUID like the age reset; other players'
                                            // research stays unlocked.
                                            ResearchSaveData.get(ctx.getSource().m_81372_()).resetPlayer(target.m_20148_());
                                            return reply(ctx, "Reset research of " + target.m_36316_().getName() + ".");
                                        })))
                        .then(Commands.m_82127_("resetall")
                                .executes(ctx -> {
                                    // Afterwards no node has any unlocks left.
                                    ResearchSaveData.get(ctx.getSource().m_81372_()).resetAll();
                                    return reply(ctx, "Reset all research.");
                                })))
                .then(Commands.m_82127_("darkage").requires(TechupCommands::isAdmin)
                        .then(Commands.m_82127_("start")
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(0))
                                                .executes(TechupCommands::startDarkAge))))
                        .then(Commands.m_82127_("end")
                                .executes(TechupCommands::endDarkAge))));
    }

    /**
     * Shared by all the requires gates above; level 2 is enough, and level 0 is refused.
     */
    private static boolean isAdmin(CommandSourceStack source) {
        return source.m_6761_(2);
    }

    private static AgeTrackModule ageTrack() {
        // The cast throws ClassCastException if the manager holds some other type under this id.
        return (AgeTrackModule) ModuleManager.get(AgeTrackModule.ID);
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, String text) {
        // Success feedback; the text is supplied through a lambda rather than built up front.
        ctx.getSource().m_288197_(() -> TechupText.body(text), false);
        // 1 is the command's success result.
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String text) {
        // Sent as an error to the source; the returned 0 marks the command as failed.
        ctx.getSource().m_81352_(TechupText.body(text));
        return 0;
    }

    private static int setAge(CommandContext<CommandSourceStack> ctx) {
        String input = StringArgumentType.getString(ctx, "age");
        AgeTrackSaveData data = AgeTrackSaveData.get(ctx.getSource().m_81372_());
        // Accepts an age id or an order number.
        Age age = data.resolveAge(input);
        // Nothing is changed on an unknown age.
        if (age == null) return fail(ctx, "Unknown age: " + input);
        // The index is the age's position in getAges, and it may move back as well as forward.
        // Setting 3 and then "ancient" leaves 1.
        data.forceSetUnlockedIndex(data.getAges().indexOf(age));
        return reply(ctx, "Server age set to " + age.getName() + ".");
    }

    private static int startDarkAge(CommandContext<CommandSourceStack> ctx) {
        // The argument types already refuse seconds below 1 and multipliers below 0, so both
        // values are in range here.
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
        double multiplier = DoubleArgumentType.getDouble(ctx, "multiplier");
        DarkAgeModule module = (DarkAgeModule) ModuleManager.get(DarkAgeModule.ID);
        // A Dark Age that is already running is replaced rather than refused, and only the wording
        // of the reply differs.
        DarkAgeModule.ManualStartResult result = module.manualStart(ctx.getSource().m_81372_(), seconds, multiplier);
        String what = result == DarkAgeModule.ManualStartResult.ALREADY_ACTIVE_OVERRIDDEN
                ? "Replaced the active Dark Age" : "Started a Dark Age";
        // The multiplier prints as a double, so "start 30 1" over an active Dark Age replies
        // "Replaced the active Dark Age: 30s at 1.0x research costs."
        return reply(ctx, what + ": " + seconds + "s at " + multiplier + "x research costs.");
    }

    private static int endDarkAge(CommandContext<CommandSourceStack> ctx) {
        DarkAgeModule module = (DarkAgeModule) ModuleManager.get(DarkAgeModule.ID);
        // With no Dark Age active this fails, and the tests see no cooldown start.
        if (module.manualEnd(ctx.getSource().m_81372_()) == DarkAgeModule.ManualEndResult.NOT_ACTIVE) {
            return fail(ctx, "No Dark Age is active.");
        }
        return reply(ctx, "Ended the Dark Age.");
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private TechupCommands() {}
}
