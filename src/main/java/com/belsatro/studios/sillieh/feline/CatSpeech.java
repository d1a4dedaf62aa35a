/*
 * Turns a qualifying player's chat message into cat sounds, then plays a sound and spawns
 * particles chosen by the message's overall mood. onChat checks eligibility from the persisted
 * "silliehFeline" tag and active effects, then splits the trimmed text on whitespace and uses WORD
 * to separate each token's punctuation from its core. It looks the lowercase core up in LEXICON,
 * falling back to punctuation and capitals, builds a sound with shape, and counts one vote per
 * non-neutral mood. The mood with the most votes decides the chat colour, sound, pitch and
 * particles. LEXICON is filled once by the static block and only read after that.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Effects;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "Meow Meow Meow!!" translator. A cursed player, or a werecat who opted in,
 * has their chat message replaced with meowing: every word becomes one sound
 * picked from its mood.
 *
 * The whole speech is read by AGGREGATE MOOD: every known word votes, the
 * winner sets the sound, loudness and chat colour. Short words keep the
 * sound's natural length; longer words ("because") earn a stretch step per
 * four letters, and drawn-out spellings ("maaaan", "meeeeeow") earn more.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CatSpeech {

    /**
     * Each mood carries its sound spellings, the sound event played with its volume and pitch, a
     * particle type with its count, and a chat colour. NEUTRAL has no particle or colour, so
     * onChat skips both when it wins.
     */
    private enum Mood {
        ANGRY(  new String[]{"hsss", "hsst", "grrr"}, SoundEvents.f_11789_, 1.0F, 0.80F, ParticleTypes.f_123792_, 3,  ChatFormatting.RED),
        SCARED( new String[]{"mrreek", "hsss", "meeek"}, SoundEvents.f_11789_, 1.0F, 1.60F, ParticleTypes.f_123762_, 10, ChatFormatting.LIGHT_PURPLE),
        SAD(    new String[]{"mew", "mrrow", "miaow", "mewww"}, SoundEvents.f_11786_, 1.0F, 0.70F, ParticleTypes.f_123803_, 6,  ChatFormatting.AQUA),
        HAPPY(  new String[]{"purrr", "mrrp", "prrr", "mrow"}, SoundEvents.f_11792_, 1.0F, 1.10F, ParticleTypes.f_123750_, 5,  ChatFormatting.GOLD),
        DEMAND( new String[]{"MEOW", "MROW", "MAWW"}, SoundEvents.f_11785_, 1.5F, 1.20F, ParticleTypes.f_123758_, 4,  ChatFormatting.YELLOW),
        AGREE(  new String[]{"mrp", "mrrp", "mrow"},  SoundEvents.f_11793_, 1.0F, 1.30F, ParticleTypes.f_123748_, 4,  ChatFormatting.GREEN),
        DENY(   new String[]{"hsst", "mrrt", "hss"},  SoundEvents.f_11789_, 1.0F, 1.10F, ParticleTypes.f_123762_, 5,  ChatFormatting.GRAY),
        GREET(  new String[]{"meow"}, SoundEvents.f_11785_, 1.0F, 1.30F, ParticleTypes.f_123758_, 3,  ChatFormatting.WHITE),
        QUESTION(new String[]{"mow"}, SoundEvents.f_11785_, 1.0F, 1.50F, ParticleTypes.f_123810_, 5,  ChatFormatting.AQUA),
        NEUTRAL(new String[]{"meow", "mow", "moew", "maw"}, SoundEvents.f_11785_, 1.0F, 1.00F, null, 0,  null);

        final String[] sounds;
        final SoundEvent sound;
        final float volume;
        final float pitch;
        final ParticleOptions particle;
        final int count;
        final ChatFormatting color;

        Mood(String[] sounds, SoundEvent sound, float volume, float pitch,
             ParticleOptions particle, int count, ChatFormatting color) {
            this.sounds = sounds;
            this.sound = sound;
            this.volume = volume;
            this.pitch = pitch;
            this.particle = particle;
            this.count = count;
            this.color = color;
        }
    }

    /**
     * Keys are lowercase words. A word passed to add twice keeps the mood of the later call,
     * because put overwrites.
     */
    private static final Map<String, Mood> LEXICON = new HashMap<>();
    /**
     * Group 1 is the leading run of non-letter, non-digit characters and group 3 the trailing run.
     * Because the middle group is lazy, trailing punctuation goes to group 3: "!!hey?!" gives lead
     * "!!", core "hey", trail "?!".
     */
    private static final Pattern WORD =
            Pattern.compile("^([^\\p{L}\\p{N}]*)(.*?)([^\\p{L}\\p{N}]*)$");
    /**
     * Matches a character followed by at least two copies of itself, so three in a row: "meeeow"
     * matches but "moo" does not.
     */
    private static final Pattern DRAWN = Pattern.compile("(.)\\1{2,}"); // "yessss", "meeeow"

    static {
        // Hostility verbs sound ANGRY, not scared: "leave me alone!" is a hiss.
        add(Mood.ANGRY, "hate", "kill", "die", "away", "shut", "idiot", "stupid",
                "damn", "hell", "angry", "leave", "back", "wtf", "stop", "dont",
                "don't", "ugh", "grr", "bad");
        add(Mood.SCARED, "scared", "run", "creeper", "boom", "help", "ahh", "aaa",
                "aaah", "omg", "afraid", "fear", "monster", "zombie", "skeleton",
                "dark", "noo", "nooo", "careful");
        add(Mood.SAD, "sad", "ow", "ouch", "sorry", "sry", "cry", "hurt", "alone",
                "miss", "pain", "rip", "oof", "why", "tired", "lost");
        add(Mood.HAPPY, "lol", "haha", "hahaha", "lmao", "yay", "nice", "good",
                "great", "love", "cool", "awesome", "fun", "funny", "thanks", "thx",
                "cute", "happy", "wow", "gg", "best");
        add(Mood.DEMAND, "food", "give", "now", "come", "feed", "fish", "hungry",
                "pet", "mine", "please", "pls", "plz", "hurry", "gimme", "want",
                "cod", "salmon", "treat", "treats");
        add(Mood.AGREE, "yes", "yeah", "yep", "ok", "okay", "sure", "fine", "yup", "k", "right", "ye", "aye");
        add(Mood.DENY, "no", "nope", "nah", "never", "nuh");
        add(Mood.GREET, "hi", "hello", "hey", "yo", "sup", "hii", "hiya", "hewwo", "gm", "heya");
    }

    private CatSpeech() {}

    private static void add(Mood mood, String... words) {
        for (String w : words) LEXICON.put(w, mood);
    }

    /** One sound from the emotion's set: c + o(stretch) + w, case from shouting. */
    private static String shape(String base, int stretch, boolean shout, boolean capital) {
        // Repeats the second letter of the base: shape("meow", 2, false, true) gives "me" + "ee" +
        // "ow", then capitalised to "Meeeow". The base needs at least two characters, and every
        // entry in the mood sets has three or more.
        String sound = base.substring(0, 2)
                + String.valueOf(base.charAt(1)).repeat(stretch) + base.substring(2);
        // Shouting wins over capitalising, so a loud word always comes out in full upper case.
        if (shout) return sound.toUpperCase(Locale.ROOT);
        if (capital) return Character.toUpperCase(sound.charAt(0)) + sound.substring(1);
        return sound;
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        CompoundTag data = player.getPersistentData().m_128469_("silliehFeline");
        // Anyone under the uncontrollable curse meows; true werecats only when
        // they've opted in and are either cursed or in cat form.
        boolean uncontrollable = player.m_21023_(Effects.UNCONTROLLABLE.get());
        boolean trueWerecat = player.m_21023_(Effects.FELINE.get())
                && data.m_128471_("Werecat")
                && !data.m_128471_("Thrall");
        // A werecat marked Thrall is not treated as a true werecat, so it meows only under the
        // curse. A true werecat also needs MeowOn, plus either the curse or cat form.
        if (trueWerecat) {
            if (!(data.m_128471_("MeowOn") && (uncontrollable || data.m_128471_("Form")))) return;
        } else if (!uncontrollable) return; // everyone else needs the curse

        // Trimming first means split never yields an empty leading token. A blank message is left
        // untouched.
        String raw = event.getRawText().trim();
        if (raw.isEmpty()) return;

        StringBuilder out = new StringBuilder();
        Map<Mood, Integer> vote = new EnumMap<>(Mood.class);
        int words = 0;
        boolean exclaim = false;

        for (String token : raw.split("\\s+")) {
            Matcher m = WORD.matcher(token);
            // Tokens with no letters in their core, such as "123" or "...", are copied through
            // unchanged and do not count toward words.
            if (!m.matches() || m.group(2).isEmpty() || m.group(2).chars().noneMatch(Character::isLetter)) {
                if (out.length() > 0) out.append(' ');
                out.append(token); // numbers and pure punctuation pass through
                continue;
            }
            String lead = m.group(1), core = m.group(2), trail = m.group(3);
            String key = core.toLowerCase(Locale.ROOT);

            // ALL CAPS words shout, whether or not they're in the lexicon.
            boolean yelled = core.length() > 1 && core.equals(core.toUpperCase(Locale.ROOT));
            // Unknown words take a mood from their context: a trailing "!!" or shouting means
            // ANGRY, a "?" means QUESTION, and anything else is NEUTRAL.
            Mood mood = LEXICON.get(key);
            if (mood == null) {
                if (trail.contains("!!") || yelled) mood = Mood.ANGRY;
                else if (trail.contains("?")) mood = Mood.QUESTION;
                else mood = Mood.NEUTRAL;
            }
            // DEMAND words always come out loud, and loud words are never just capitalised.
            boolean loud = yelled || mood == Mood.DEMAND;

            // Words of five letters or more stretch one step per four letters, up to three.
            int stretch = core.length() < 5
                    ? 0 : Math.min((core.length() - 1) / 4, 3);
            // A drawn-out spelling adds two steps, capped at 4: "meeeeeow" is 8 letters for 1
            // step, plus 2, giving 3.
            if (DRAWN.matcher(key).find()) stretch = Math.min(stretch + 2, 4);

            // floorMod keeps the index non-negative even when hashCode is negative. The same word
            // therefore always picks the same sound.
            int pick = Math.floorMod(key.hashCode(), mood.sounds.length);
            // The base is lowercased because the DEMAND spellings are stored in capitals. shape
            // turns it back to upper case when the word is loud.
            String sound = shape(mood.sounds[pick].toLowerCase(Locale.ROOT), stretch,
                    loud, !loud && Character.isUpperCase(core.charAt(0)));
            if (trail.contains("!")) exclaim = true;
            // NEUTRAL casts no vote, so unknown words never outweigh a single known one.
            if (mood != Mood.NEUTRAL) vote.merge(mood, 1, Integer::sum);
            words++;

            if (out.length() > 0) out.append(' ');
            out.append(lead).append(sound).append(trail);
        }
        // When every token passed through unchanged, the original message and sound are kept.
        if (words == 0) return; // only numbers/punctuation: let it through untouched

        // Only a strictly greater count replaces the leader, so a tie goes to the mood declared
        // first. With ANGRY 1 and HAPPY 1, ANGRY wins, and with no votes at all the mood stays
        // NEUTRAL.
        Mood emotion = Mood.NEUTRAL;
        int best = 0;
        for (Mood mood : Mood.values()) {
            int v = vote.getOrDefault(mood, 0);
            if (v > best) { best = v; emotion = mood; }
        }

        MutableComponent spoken = Component.m_237113_(out.toString());
        if (emotion.color != null) spoken = spoken.m_130940_(emotion.color);
        event.setMessage(spoken);

        // The +0.15 pitch lift applies only to NEUTRAL speech that contained some "!". The other
        // moods keep their fixed pitch.
        float pitch = emotion.pitch + (emotion == Mood.NEUTRAL && exclaim ? 0.15F : 0F);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                emotion.sound, SoundSource.PLAYERS, emotion.volume, pitch);
        // The second sound plays at 80% of the volume and 85% of the pitch, so it sounds softer
        // and lower.
        if (words >= 10) // a torrent of words: a second yowl answers the first
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    emotion.sound, SoundSource.PLAYERS, emotion.volume * 0.8F, pitch * 0.85F);
        // The particles spawn 0.3 above eye height, and moods with no particle get none.
        if (emotion.particle != null)
            level.m_8767_(emotion.particle, player.m_20185_(),
                    player.m_20188_() + 0.3, player.m_20189_(),
                    emotion.count, 0.3, 0.2, 0.3, 0.02);
    }
}
