/*
 * Tests the deathcore mod end to end. Each test starts a MinecraftServer, writes
 * config/deathcore.json and applies it with the deathcore server reload command, then joins
 * players, kills them, ticks and reads each player's sidebar as lines. A one-time setup deletes
 * the config and starts and stops a server, so the file the mod writes with its defaults is
 * captured before any test rewrites it. The join and die helpers tick once afterwards, because the
 * tests show that deaths reach the sidebar only at a tick end.
 */
package com.yu.deathcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_274;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

/** Drives the mod through the stand-in server, which loads it from fabric.mod.json. */
class DeathcoreTest {
    /**
     * Relative to the working directory, the same place FabricLoader.getConfigDir resolves config/
     * against, so the test and the mod share one file.
     */
    private static final Path CONFIG = Path.of("config", "deathcore.json");
    /**
     * Matches the file the mod writes on first start, and start() resets every test to it. Its
     * only 5 is display_limit, which reloadReadsTheEditedFile relies on when it replaces that
     * digit.
     */
    private static final String DEFAULTS = "{\"enabled\": true, \"display_limit\": 5, \"include_zero_deaths\": false,"
            + " \"show_rank\": true, \"title\": \"死亡榜\", \"player_limits\": {}}";
    /**
     * The single line server.sidebar gives when Alex has no board at all, as after server off or a
     * home limit of 0; only Alex's sidebar is compared with it.
     */
    private static final String NONE = "Alex's sidebar shows nothing";

    /**
     * Parsed contents of the config the mod wrote on its first start, taken before any test
     * overwrites the file.
     */
    private static JsonElement created;
    private MinecraftServer server;

    @BeforeAll
    static void loadOnce() throws IOException {
        // Deleting first makes the mod create the file from scratch, so created holds its defaults
        // rather than a leftover from an earlier run.
        Files.deleteIfExists(CONFIG);
        // Starting and stopping one server is enough to have the file written; this server is not
        // kept.
        new MinecraftServer().stop();
        created = JsonParser.parseString(Files.readString(CONFIG));
    }

    @BeforeEach
    void start() throws IOException {
        // A new server for every test, so players and scores from earlier tests are not shown.
        server = new MinecraftServer();
        // Rewrites the config even when the file still holds another test's edits.
        reload(DEFAULTS);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void reload(String config) throws IOException {
        Files.writeString(CONFIG, config);
        // The reply is the same whether or not the file could be read (reload("") gets it too), so
        // this check does not prove the values were taken.
        assertEquals(List.of("[Deathcore] 配置已重新载入"), server.command("deathcore server reload"));
    }

    private void join(String... names) {
        for (String name : names) {
            server.join(name);
        }
        // One tick after all the joins lets the mod's end-of-tick work run before a test reads
        // sidebars.
        server.tick(1);
    }

    private void die(String name, int times) {
        for (int death = 0; death < times; death++) {
            // Each call is one death; the board changes only in the tick that follows, as
            // onlyAPlayersDeathRebuildsAtTickEndBesideTheHundredTickRebuild shows.
            server.die(server.player(name));
        }
        server.tick(1);
    }

    private void setScore(String objective, String holder, int value) {
        // Sets the score without any death. method_1180 makes the holder's score at 0 when it is
        // missing, then method_55410 sets it to value; the objective must already exist.
        server.method_3845().method_1180(class_9015.method_55422(holder), server.method_3845().method_1170(objective))
                .method_55410(value);
    }

    private void addObjective(String name, class_274 criterion) {
        // Creates the objective before the mod looks for it, so a test can occupy a name the mod
        // would use.
        server.method_3845().method_1168(name, criterion, class_2561.method_43470(name), class_274.class_275.field_1472,
                false, null);
    }

    @Test
    void startCreatesTheConfigWithDefaults() {
        assertEquals(JsonParser.parseString(DEFAULTS), created);
    }

    @Test
    void eachOnlinePlayerSeesTheTopPlayersByDeaths() {
        join("Alex", "Steve", "Bob");
        die("Steve", 2);
        die("Alex", 1);
        // Ranked by deaths, highest first, and the title shows how many rows follow: Steve 2, then
        // Alex 1. Bob has 0 and is left out because include_zero_deaths is false.
        List<String> board = List.of("死亡榜 (2)", "1. Steve: 2", "2. Alex: 1");
        assertEquals(board, server.sidebar("Alex"));
        assertEquals(board, server.sidebar("Bob"));
        // Alex goes to 1 + 2 = 3 and overtakes Steve's 2.
        die("Alex", 2);
        assertEquals(List.of("死亡榜 (2)", "1. Alex: 3", "2. Steve: 2"), server.sidebar("Alex"));
    }

    @Test
    void statusAndHelp() {
        server.join("Alex");
        assertEquals(List.of("[Deathcore] Deathcore 1.3.0 | 已启用 | 全局人数 5"), server.command("deathcore"));
        List<String> help = server.command("deathcore help");
        // The console gets four help lines; a player gets only the first three, without the
        // pointer to the admin document.
        assertEquals(4, help.size());
        assertEquals("[Deathcore] 管理员命令请查看配套文档 Deathcore-1.3.0-使用说明.md", help.get(3));
        assertEquals(help.subList(0, 3), server.commandAs("Alex", "deathcore help"));
    }

    @Test
    void homeLimitWinsOverTheServersEvenAtZero() {
        join("Alex", "Steve");
        die("Steve", 1);
        die("Alex", 1);
        server.command("deathcore server set 1");
        assertEquals(List.of("[Deathcore] 你的死亡榜显示人数已设为 2"), server.commandAs("Alex", "deathcore home set 2"));
        // The server limit of 1 would show one row, but Alex's home limit of 2 shows both, giving
        // 3 lines with the title; Steve keeps 2 lines.
        assertEquals(3, server.sidebar("Alex").size());
        assertEquals(2, server.sidebar("Steve").size());
        server.commandAs("Alex", "deathcore home set 0");
        // A home limit of 0 hides the board entirely rather than falling back to the server's 1.
        assertEquals(List.of(NONE), server.sidebar("Alex"));
        assertEquals(List.of("[Deathcore] 你的个人设置：0"), server.commandAs("Alex", "deathcore home status"));
        assertEquals(List.of("[Deathcore] 已恢复使用服务器全局显示人数：1"), server.commandAs("Alex", "deathcore home reset"));
        assertEquals(List.of("[Deathcore] 当前使用全局设置：1"), server.commandAs("Alex", "deathcore home status"));
        assertEquals(server.sidebar("Steve"), server.sidebar("Alex"));
        // Home commands need a player source; from the console they give an error line.
        assertEquals(List.of("error: 该命令只能由游戏内玩家执行"), server.command("deathcore home set 3"));
    }

    @Test
    void serverOnOffRefreshAndTitle() {
        join("Alex");
        die("Alex", 1);
        assertEquals(List.of("[Deathcore] 死亡榜已关闭"), server.command("deathcore server off"));
        assertEquals(List.of(NONE), server.sidebar("Alex"));
        server.command("deathcore server on");
        // Raises the counter without a death. Only refresh rebuilds the board here, so the sidebar
        // then shows 4.
        setScore("deathcore_total", "Alex", 4);
        assertEquals(List.of("[Deathcore] 死亡榜已刷新"), server.command("deathcore server refresh"));
        assertEquals(List.of("死亡榜 (1)", "1. Alex: 4"), server.sidebar("Alex"));
        assertEquals(List.of("[Deathcore] 榜单标题已改为：Top deaths"),
                server.command("deathcore server title   Top deaths  "));
        assertEquals("Top deaths (1)", server.sidebar("Alex").get(0));
    }

    @Test
    void reloadReadsTheEditedFile() throws IOException {
        join("Alex", "Steve");
        die("Steve", 1);
        die("Alex", 1);
        // display_limit becomes 1 and the title Deaths. Alex and Steve tie at 1 and Alex sorts
        // first by name, so only Alex is listed.
        reload(DEFAULTS.replace("5", "1").replace("死亡榜", "Deaths"));
        assertEquals(List.of("Deaths (1)", "1. Alex: 1"), server.sidebar("Steve"));
    }

    @Test
    void setOverwritesTheRankedScoreOfAnyName() {
        join("Alex");
        die("Alex", 2);
        // set accepts a name never seen on the server and writes its ranked score.
        assertEquals(List.of("[Deathcore] Zed 的死亡数已设为 7"), server.command("deathcore set Zed 7"));
        // Overwrites Alex's 2 deaths with 5 rather than adding to them.
        server.command("deathcore set Alex 5");
        assertEquals(List.of("死亡榜 (2)", "1. Zed: 7", "2. Alex: 5"), server.sidebar("Alex"));
    }

    @Test
    void stopLetsASecondServerStartClean() {
        join("Alex");
        die("Alex", 1);
        MinecraftServer stopped = server;
        stopped.stop();
        server = new MinecraftServer();
        // Writes 9 on the stopped server, then refreshes through the new one; the stopped server's
        // board must stay at Alex: 1.
        stopped.method_3845().method_1180(stopped.player("Alex"), stopped.method_3845().method_1170("deathcore_total"))
                .method_55410(9);
        assertEquals(List.of("[Deathcore] 死亡榜已刷新"), server.command("deathcore server refresh"));
        assertEquals(List.of("死亡榜 (1)", "1. Alex: 1"), stopped.sidebar("Alex"));
        join("Steve");
        // Alex's deaths live in the stopped server's scoreboard, so Steve on the new server sees
        // an empty board.
        assertEquals(List.of("死亡榜 (0)"), server.sidebar("Steve"));
    }

    @Test
    void tiesByNameIgnoringCaseAndStaleLinesGo() {
        join("Bob", "alice", "Carl");
        die("Bob", 1);
        die("alice", 1);
        die("Carl", 2);
        // Ties break by name, ignoring case: alice comes before Bob, although B sorts before a in
        // plain string order.
        assertEquals(List.of("死亡榜 (3)", "1. Carl: 2", "2. alice: 1", "3. Bob: 1"), server.sidebar("Bob"));
        server.command("deathcore server set 2");
        // Lowering the limit removes Bob's row rather than leaving an old line behind.
        assertEquals(List.of("死亡榜 (2)", "1. Carl: 2", "2. alice: 1"), server.sidebar("Bob"));
        assertEquals(List.of("[Deathcore] 排名序号已隐藏"), server.command("deathcore server showrank off"));
        // With ranks hidden, the rows lose their 1. and 2. prefixes.
        assertEquals(List.of("死亡榜 (2)", "Carl: 2", "alice: 1"), server.sidebar("Bob"));
    }

    @Test
    void zeroDeathsShowOnlyWithShowzero() {
        join("Alex", "Bob", "Carl");
        die("Carl", 1);
        server.command("deathcore set Alex 0");
        // Alex, set to 0, still does not appear, because zero scores stay hidden until showzero is
        // on.
        assertEquals(List.of("死亡榜 (1)", "1. Carl: 1"), server.sidebar("Alex"));
        assertEquals(List.of("[Deathcore] 现在显示零死亡在线玩家"), server.command("deathcore server showzero on"));
        // Online players with 0 deaths are listed, including Bob, who never had a score set; equal
        // zeros sort by name.
        assertEquals(List.of("死亡榜 (3)", "1. Carl: 1", "2. Alex: 0", "3. Bob: 0"), server.sidebar("Alex"));
    }

    @Test
    void onlyAPlayersDeathRebuildsAtTickEndBesideTheHundredTickRebuild() {
        join("Alex");
        setScore("deathcore_total", "Alex", 5);
        // A living entity that is not a player dies. Its tick brings no rebuild, so the 5 set
        // directly stays unseen.
        server.die(new class_1309());
        server.tick(1);
        assertEquals(List.of("死亡榜 (0)"), server.sidebar("Alex"));
        server.die(server.player("Alex"));
        // The player's death alone changes nothing until the tick ends.
        assertEquals(List.of("死亡榜 (0)"), server.sidebar("Alex"));
        server.tick(1);
        // At tick end the death adds 1 to the stored 5, giving 6.
        assertEquals(List.of("死亡榜 (1)", "1. Alex: 6"), server.sidebar("Alex"));
        setScore("deathcore_total", "Alex", 9);
        // The 9 written directly is not shown after 99 ticks; one more tick, 100 after the death's
        // rebuild, brings the periodic rebuild.
        server.tick(99);
        assertEquals("1. Alex: 6", server.sidebar("Alex").get(1));
        server.tick(1);
        assertEquals("1. Alex: 9", server.sidebar("Alex").get(1));
    }

    @Test
    void aTotalObjectiveOfAnotherCriterionIsPassedOver() {
        // deathcore_total already exists with another criterion, so the mod passes it over and the
        // board shows Zed's 3 from the deaths objective.
        addObjective("deathcore_total", class_274.field_1468);
        addObjective("deaths", class_274.field_1456);
        setScore("deaths", "Zed", 3);
        join("Alex");
        assertEquals(List.of("死亡榜 (1)", "1. Zed: 3"), server.sidebar("Alex"));

        server.stop();
        server = new MinecraftServer();
        // With only deathcore_total taken, Yan's 8 on it is not ranked, and Alex's death is
        // counted in deathcore_total_tracked instead.
        addObjective("deathcore_total", class_274.field_1468);
        setScore("deathcore_total", "Yan", 8);
        join("Alex");
        die("Alex", 1);
        assertEquals(List.of("死亡榜 (1)", "1. Alex: 1"), server.sidebar("Alex"));
        assertNotNull(server.method_3845().method_1170("deathcore_total_tracked"));
    }

    @Test
    void readingTheFileClampsFallsBackAndDropsOnlyBadEntries() throws IOException {
        join("Alex", "Steve");
        String steve = server.player("Steve").method_5667().toString();
        String alex = server.player("Alex").method_5667().toString();
        // display_limit 20 becomes 15. The blank title falls back to the default. Alex's
        // non-number entry is dropped, so Alex uses the global value, and Steve's 20 becomes 15.
        reload("{\"display_limit\": 20, \"title\": \"  \", \"player_limits\": {\"nobody\": 1, \"" + alex
                + "\": \"x\", \"" + steve + "\": 20}}");
        assertEquals(List.of("[Deathcore] Deathcore 1.3.0 | 已启用 | 全局人数 15"), server.command("deathcore"));
        assertEquals(List.of("[Deathcore] 你的个人设置：15"), server.commandAs("Steve", "deathcore home status"));
        assertEquals(List.of("[Deathcore] 当前使用全局设置：15"), server.commandAs("Alex", "deathcore home status"));
        assertEquals("死亡榜 (0)", server.sidebar("Alex").get(0));
        reload("{\"title\": \"0123456789012345678901234567890123456789\","
                + " \"player_limits\": {\"" + steve + "\": 2}}");
        // The 40-character title is cut to its first 32 characters.
        assertEquals("01234567890123456789012345678901 (0)", server.sidebar("Alex").get(0));
        // An empty file cannot be read, so the previous values stay: the 32-character title and
        // Steve's limit of 2.
        reload("");
        assertEquals("01234567890123456789012345678901 (0)", server.sidebar("Alex").get(0));
        assertEquals(List.of("[Deathcore] 你的个人设置：2"), server.commandAs("Steve", "deathcore home status"));
    }

    @Test
    void refusalsRunNothing() {
        join("Alex");
        // Operator-only nodes count as absent for a non-operator, so these commands read as
        // unknown.
        assertEquals(List.of("error: Unknown command: deathcore server set 3"),
                server.commandAs("Alex", "deathcore server set 3"));
        assertEquals(List.of("error: Unknown command: deathcore set Zed 3"),
                server.commandAs("Alex", "deathcore set Zed 3"));
        server.op("Alex");
        assertEquals(List.of("[Deathcore] 服务器默认显示人数已设为 3"), server.commandAs("Alex", "deathcore server set 3"));
        // A home limit above 15 and a negative set value are refused with error lines; the checks
        // after this show that neither took effect.
        assertTrue(server.commandAs("Alex", "deathcore home set 16").get(0).startsWith("error: "));
        assertTrue(server.command("deathcore set Zed -1").get(0).startsWith("error: "));
        assertEquals(List.of("[Deathcore] 当前使用全局设置：3"), server.commandAs("Alex", "deathcore home status"));
        assertEquals(List.of("死亡榜 (0)"), server.sidebar("Alex"));
    }
}
