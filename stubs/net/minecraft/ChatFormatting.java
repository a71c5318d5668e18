// Stand-in for Minecraft's ChatFormatting: the colours and formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN, GOLD, RED, GRAY, DARK_GRAY, WHITE, YELLOW, AQUA, BOLD, UNDERLINE
}
