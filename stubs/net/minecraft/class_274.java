// Stand-in for Minecraft's ScoreboardCriterion: deathCount and dummy.

package net.minecraft;

public final class class_274 {
    public static final class_274 field_1456 = new class_274();
    public static final class_274 field_1468 = new class_274();

    private class_274() {
    }

    /** Stand-in for the criterion's render type. */
    public enum class_275 {
        field_1472
    }
}
