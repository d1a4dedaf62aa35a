// Stand-in for Minecraft's CompoundTagArgument (not the real game): only what the sillieh mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/** An SNBT compound such as {Age:-24000,CustomName:'"Bob"'}. */
public class CompoundTagArgument implements ArgumentType<CompoundTag> {
    /** compoundTag */
    public static CompoundTagArgument m_87657_() {
        return new CompoundTagArgument();
    }

    /** getCompoundTag */
    public static <S> CompoundTag m_87660_(CommandContext<S> context, String name) {
        return context.getArgument(name, CompoundTag.class);
    }

    @Override
    public CompoundTag parse(StringReader reader) throws CommandSyntaxException {
        return new TagParser(reader).m_129373_();
    }
}
