// Stand-in for Minecraft's SharedSuggestionProvider (not the real game): only what the sillieh mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** suggestResource: ids whose full text or path starts with what is typed */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || full.substring(full.indexOf(':') + 1).startsWith(typed)) builder.suggest(full);
        }
        return builder.buildFuture();
    }

    /** suggest: the words that start with what is typed */
    static CompletableFuture<Suggestions> m_82967_(String[] words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words) if (word.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(word);
        return builder.buildFuture();
    }
}
