// Stand-in for Minecraft's score: one holder's value on one objective.

package net.minecraft;

public final class class_9013 {
    private int value;

    public int method_55397() {
        return value;
    }

    public void method_55410(int value) {
        this.value = value;
    }
}
