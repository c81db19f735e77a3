/*
 * Defines the /deathcore command tree and its handlers. Each handler that changes state writes
 * through DeathcoreConfig or the scoreboard and then calls DeathDisplayUpdater.forceUpdate, so
 * boards redraw at once instead of within the 100-tick cycle. Personal limits under home are keyed
 * by the caller's UUID and need a player source, while the server and set branches require
 * operator permission. Handlers return 1 on success and 0 on failure, and successful replies go
 * through two helpers that prefix a coloured tag.
 */
package com.yu.deathcore;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_12099;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.class_9015;

public final class DeathcoreCommand {
    private DeathcoreCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // A bare /deathcore shows status. Brigadier bounds the count arguments before any handler
        // runs: home and server limits to 0..MAX_LIMIT, and set deaths to 0..1,000,000, so
        // handlers never see negatives. The requires checks hide the server and set branches from
        // sources that fail isOperator.
        dispatcher.register(class_2170.method_9247("deathcore")
                .executes(context -> status(context.getSource()))
                .then(class_2170.method_9247("help")
                        .executes(context -> help(context.getSource())))
                .then(class_2170.method_9247("home")
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(0, DeathcoreConfig.MAX_LIMIT))
                                        .executes(context -> setHome(context.getSource(),
                                                IntegerArgumentType.getInteger(context, "count")))))
                        .then(class_2170.method_9247("reset")
                                .executes(context -> resetHome(context.getSource())))
                        .then(class_2170.method_9247("status")
                                .executes(context -> homeStatus(context.getSource()))))
                .then(class_2170.method_9247("server")
                        .requires(DeathcoreCommand::isOperator)
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(0, DeathcoreConfig.MAX_LIMIT))
                                        .executes(context -> setServer(context.getSource(),
                                                IntegerArgumentType.getInteger(context, "count")))))
                        .then(class_2170.method_9247("on")
                                .executes(context -> setEnabled(context.getSource(), true)))
                        .then(class_2170.method_9247("off")
                                .executes(context -> setEnabled(context.getSource(), false)))
                        .then(class_2170.method_9247("reload")
                                .executes(context -> reload(context.getSource())))
                        .then(class_2170.method_9247("refresh")
                                .executes(context -> refresh(context.getSource())))
                        .then(class_2170.method_9247("title")
                                .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                                        .executes(context -> setTitle(context.getSource(),
                                                StringArgumentType.getString(context, "text")))))
                        .then(class_2170.method_9247("showzero")
                                .then(class_2170.method_9247("on")
                                        .executes(context -> showZero(context.getSource(), true)))
                                .then(class_2170.method_9247("off")
                                        .executes(context -> showZero(context.getSource(), false))))
                        .then(class_2170.method_9247("showrank")
                                .then(class_2170.method_9247("on")
                                        .executes(context -> showRank(context.getSource(), true)))
                                .then(class_2170.method_9247("off")
                                        .executes(context -> showRank(context.getSource(), false)))))
                .then(class_2170.method_9247("set")
                        .requires(DeathcoreCommand::isOperator)
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(0, 1_000_000))
                                        .executes(context -> setDeaths(context.getSource(),
                                                StringArgumentType.getString(context, "player"),
                                                IntegerArgumentType.getInteger(context, "count")))))));
    }

    /**
     * Stores the limit under the caller's UUID, the same key updateAll passes to
     * getEffectiveLimit.
     */
    private static int setHome(class_2168 source, int count) {
        class_3222 player = source.method_44023();
        // Only a player source has a UUID to key on; other sources get an error and result 0.
        if (player == null) {
            return playerOnly(source);
        }

        DeathcoreConfig.setPlayerLimit(player.method_5667(), count);
        DeathDisplayUpdater.forceUpdate();
        success(source, "你的死亡榜显示人数已设为 " + count);
        return 1;
    }

    /**
     * Drops the personal limit; the reply reports the global limit read after the reset.
     */
    private static int resetHome(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return playerOnly(source);
        }

        DeathcoreConfig.resetPlayerLimit(player.method_5667());
        DeathDisplayUpdater.forceUpdate();
        success(source, "已恢复使用服务器全局显示人数：" + DeathcoreConfig.getDisplayLimit());
        return 1;
    }

    private static int homeStatus(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return playerOnly(source);
        }

        // A null result means no personal limit is stored, so the global value is reported
        // instead.
        Integer own = DeathcoreConfig.getPlayerLimit(player.method_5667());
        info(source, own == null
                ? "当前使用全局设置：" + DeathcoreConfig.getDisplayLimit()
                : "你的个人设置：" + own);
        return 1;
    }

    /**
     * Changes the server-wide default; the reply echoes the argument.
     */
    private static int setServer(class_2168 source, int count) {
        DeathcoreConfig.setDisplayLimit(count);
        DeathDisplayUpdater.forceUpdate();
        success(source, "服务器默认显示人数已设为 " + count);
        return 1;
    }

    /**
     * With the board off, updateAll still fills each objective but sends an empty sidebar to every
     * viewer.
     */
    private static int setEnabled(class_2168 source, boolean enabled) {
        DeathcoreConfig.setEnabled(enabled);
        DeathDisplayUpdater.forceUpdate();
        success(source, enabled ? "死亡榜已启用" : "死亡榜已关闭");
        return 1;
    }

    /**
     * Rereads the configuration and redraws so any changed values take effect at once.
     */
    private static int reload(class_2168 source) {
        DeathcoreConfig.load();
        DeathDisplayUpdater.forceUpdate();
        success(source, "配置已重新载入");
        return 1;
    }

    /**
     * Redraws with the current settings and scores without changing anything.
     */
    private static int refresh(class_2168 source) {
        DeathDisplayUpdater.forceUpdate();
        success(source, "死亡榜已刷新");
        return 1;
    }

    /**
     * The greedy argument takes the rest of the line, so the title may contain spaces; the reply
     * shows the title read back from the config rather than the raw argument.
     */
    private static int setTitle(class_2168 source, String title) {
        DeathcoreConfig.setTitle(title);
        DeathDisplayUpdater.forceUpdate();
        success(source, "榜单标题已改为：" + DeathcoreConfig.getTitle());
        return 1;
    }

    /**
     * Only online players are added at zero; offline players without a score stay hidden either
     * way, see collectDeaths.
     */
    private static int showZero(class_2168 source, boolean enabled) {
        DeathcoreConfig.setIncludeZeroDeaths(enabled);
        DeathDisplayUpdater.forceUpdate();
        success(source, enabled ? "现在显示零死亡在线玩家" : "现在隐藏零死亡玩家");
        return 1;
    }

    /**
     * Rank prefixes change the line names, so the next pass removes the old lines and writes new
     * ones.
     */
    private static int showRank(class_2168 source, boolean enabled) {
        DeathcoreConfig.setShowRank(enabled);
        DeathDisplayUpdater.forceUpdate();
        success(source, enabled ? "排名序号已显示" : "排名序号已隐藏");
        return 1;
    }

    /**
     * Writes straight into the objective getTotalObjective picks, which may create it. The name is
     * any single word and is not checked against known players, so a score can be set for a name
     * that has never joined.
     */
    private static int setDeaths(class_2168 source, String playerName, int count) {
        class_2995 scoreboard = source.method_9211().method_3845();
        class_266 objective = DeathDisplayUpdater.getTotalObjective(scoreboard);
        // When no objective is returned, the reply goes out as an error and the command result is
        // 0.
        if (objective == null) {
            source.method_9213(class_2561.method_43470("死亡统计目标不可用"));
            return 0;
        }

        scoreboard.method_1180(class_9015.method_55422(playerName), objective).method_55410(count);
        DeathDisplayUpdater.forceUpdate();
        success(source, playerName + " 的死亡数已设为 " + count);
        return 1;
    }

    private static int status(class_2168 source) {
        info(source, "Deathcore 1.3.0 | " + (DeathcoreConfig.isEnabled() ? "已启用" : "已关闭")
                + " | 全局人数 " + DeathcoreConfig.getDisplayLimit());
        return 1;
    }

    private static int help(class_2168 source) {
        info(source, "/deathcore home set <0-15> - 设置自己的榜单人数");
        info(source, "/deathcore home reset - 恢复全局设置");
        info(source, "/deathcore home status - 查看个人设置");
        // Only operators get the pointer to the admin command document, since only they can run
        // those commands.
        if (isOperator(source)) {
            info(source, "管理员命令请查看配套文档 Deathcore-1.3.0-使用说明.md");
        }
        return 1;
    }

    private static boolean isOperator(class_2168 source) {
        // Shared by the requires predicates in register and by help, so the visible branches and
        // the help text agree.
        return source.method_75037().hasPermission(class_12099.field_63210);
    }

    /**
     * Returns 0 so callers can pass it straight through as the command result.
     */
    private static int playerOnly(class_2168 source) {
        source.method_9213(class_2561.method_43470("该命令只能由游戏内玩家执行"));
        return 0;
    }

    private static void success(class_2168 source, String text) {
        // success and info differ only in the tag's colour; the message body uses the same colour
        // in both.
        source.method_9226(() -> class_2561.method_43470("[Deathcore] ").method_27692(class_124.field_1060)
                .method_10852(class_2561.method_43470(text).method_27692(class_124.field_1068)), false);
    }

    private static void info(class_2168 source, String text) {
        source.method_9226(() -> class_2561.method_43470("[Deathcore] ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(text).method_27692(class_124.field_1068)), false);
    }
}
