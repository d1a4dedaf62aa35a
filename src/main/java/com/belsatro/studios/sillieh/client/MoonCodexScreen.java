/*
 * Shows an in-game book that is scrolled and paged on the client, with one page per topic. Each
 * time the screen is set up, buildEntries lists the topics and their pictures. Then layout turns
 * each topic into one page: a stack of fixed-height blocks with y offsets, made from an optional
 * banner, the art, contents rows and wrapped lang-key paragraphs. Each frame, render fills the
 * shared Ctx with the graphics, the mouse, the clock and the moon phase, then paints only the
 * visible blocks of the current page. While painting, it collects the hovered item and the
 * clickable contents rows. The mouse and key handlers then act on the Ctx from the last render,
 * together with the current page index and the scrollbar drag flag.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.registry.Blocks;
import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.Items;
import com.belsatro.studios.sillieh.registry.MoonAltars;
import com.belsatro.studios.sillieh.registry.ProvisionItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.lwjgl.glfw.GLFW;

/** The Moon Codex - the mod's in-game book, drawn on the vanilla book texture. One page per
 *  topic; long topics scroll inside their page. A topic may also show a banner picture from
 *  textures/gui/codex/, when one exists. */
public class MoonCodexScreen extends Screen {

    /**
     * The book texture holds the 192x192 page art plus the page-turn arrows below it, at v 192 and
     * 205.
     */
    private static final ResourceLocation BOOK = new ResourceLocation("textures/gui/book.png");

    private static final String KEY = "item.sillieh.moon_codex.";

    // book.png content area: text is 114 px wide, 126 px of it visible at once
    private static final int W = 114, LIMIT = 126;
    private static final int BODY   = 0xFF3A2E22;
    private static final int MUTED  = 0xFF7A6A58;
    private static final int NAVY   = 0xFF1E2A5A;
    /**
     * ACCENT without its alpha byte, because TextColor takes plain RGB for the accent spans in
     * paragraphs.
     */
    private static final int ACCENT_RGB = 0x5B2A8C;
    private static final int ACCENT = 0xFF5B2A8C;
    private static final int LIT    = 0xFFE6ECFF;
    private static final int DARK_DISC = 0xFF2B3050;
    private static final int GOLD   = 0xFFE0B23A;
    private static final Style ACCENT_STYLE = Style.f_131099_.m_131148_(TextColor.m_131266_(ACCENT_RGB));

    /** Draws one block at a screen position. */
    private interface Painter { void paint(Ctx c, int x, int y); }

    /** One drawn block or one text row on a page; gap blocks space the page without drawing. */
    private record Blk(int h, boolean gap, Painter painter) {}

    /** A clickable row on the contents page. */
    private record Hit(int x, int y, int w, int h, String target) {}

    /** Everything a painter needs from the current frame. */
    private static final class Ctx {
        GuiGraphics g; Font font;
        int mx, my;
        /**
         * Set by slot for the last item painted under the mouse, then shown as a tooltip after all
         * painting; reset every frame.
         */
        ItemStack hovered = ItemStack.f_41583_;
        /**
         * Contents rows add their screen rectangles while painting; the click handler reads
         * whatever the last frame left here.
         */
        final List<Hit> hits = new ArrayList<>();
        int phaseNow = -1; // the real moon phase; -1 when no world is loaded
        long ms; // wall-clock ms, the animated pages' only clock
    }

    private static final class Entry {
        final String id;
        /**
         * Art blocks in the order they will appear, above the paragraph text.
         */
        final List<Blk> arts = new ArrayList<>();
        /** Marks the contents page, whose rows are generated from the other entries. */
        boolean contents;
        Entry(String id) { this.id = id; }
        /**
         * Returns this so that several arts can be chained onto one entry.
         */
        Entry art(Blk blk) { arts.add(blk); return this; }
    }

    /** Where one entry's flow landed, after it broke into lines. */
    private static final class Page {
        final Entry entry;
        final List<Blk> blocks = new ArrayList<>();
        /**
         * Parallel to blocks: each block's y offset from the top of the page, before scrolling.
         */
        final List<Integer> ys = new ArrayList<>();
        /**
         * Height ends at the last non-gap block; scroll is kept per page but reset to 0 whenever
         * the page is turned to.
         */
        int height, scroll;
        Page(Entry entry) { this.entry = entry; }
        /**
         * How far the page can scroll past the 126 px window; a 200 px page gives 74, and a page
         * of 126 px or less gives 0.
         */
        int maxScroll() { return Math.max(0, height - LIMIT); }
    }

    private final Ctx ctx = new Ctx();
    private final List<Entry> entries = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    /** Entry id -> its page, for the contents links. */
    private final Map<String, Integer> firstPage = new HashMap<>();
    /**
     * Index into pages; clamped after every reflow.
     */
    private int current;
    private boolean draggingBar;
    /**
     * Top-left of the 192x192 book on screen; every hit area and draw position is offset from
     * these.
     */
    private int left, top;

    public MoonCodexScreen() { super(Component.m_237115_("item.sillieh.moon_codex")); }

    @Override
    protected void m_7856_() {
        // Centres the book; for a 400 px wide screen left is 104, and top never goes above 2 px
        // even on very short windows.
        left = (this.f_96543_ - 192) / 2;
        top = Math.max(2, (this.f_96544_ - 192) / 2);
        // Entries must exist before layout reads them; both clear their lists first, so repeated
        // setup never duplicates pages.
        buildEntries();
        layout();
        // Keeps the page index valid if the page count changed; with no pages min gives -1 and max
        // brings it back to 0.
        current = Math.max(0, Math.min(current, pages.size() - 1));
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running behind the open book.
        return false;
    }

    private static ItemStack s(ItemLike item) { return new ItemStack(item); }

    /** A 3x3 crafting grid, top row first; missing or null cells are empty. */
    private static ItemStack[] grid(ItemLike... cells) {
        ItemStack[] out = new ItemStack[9];
        // Only the first nine cells are read; a shorter list, like the torch grid's six, leaves
        // the bottom row empty.
        for (int i = 0; i < 9; i++) out[i] = i < cells.length && cells[i] != null ? new ItemStack(cells[i]) : ItemStack.f_41583_;
        return out;
    }

    private void buildEntries() {
        // Cleared because every setup builds the whole list again.
        entries.clear();
        var shard = FelineItems.MOONSHARD.get();
        var crucifix = Items.CRUCIFIX.get();
        var holy = Items.INFINITE_CRUCIFIX.get();
        // the cover picture is the 8-phase strip, drawn live below
        entries.add(new Entry("cover").art(phaseStrip()));
        // the table's rows are added in layout(), from the entries it will point at
        Entry contents = new Entry("contents");
        contents.contents = true;
        entries.add(contents);
        entries.add(new Entry("borrowed_light").art(bigMoon()));
        entries.add(new Entry("first_hunger").art(eyes()));
        // Captions are matched to stacks by index, so the caption array must be at least as long
        // as the item array.
        entries.add(new Entry("mark").art(itemStrip(new ItemStack[]{
                        s(FelineItems.FELINE_POTION.get()), s(FelineItems.MOONLIGHT_POTION.get()),
                        s(FelineItems.SILVERVINE_ELIXIR.get())},
                new String[]{"item.sillieh.moon_codex.cap.infect", "item.sillieh.moon_codex.cap.force",
                        "item.sillieh.moon_codex.cap.cure"})));
        // Each label names the potion made by the recipe row right under it.
        entries.add(new Entry("brewing")
                .art(label(s(FelineItems.FELINE_POTION.get())))
                .art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42590_), s(net.minecraft.world.item.Items.f_42526_),
                        s(net.minecraft.world.item.Items.f_42527_), s(net.minecraft.world.item.Items.f_42401_)},
                        s(FelineItems.FELINE_POTION.get())))
                .art(label(s(FelineItems.MOONLIGHT_POTION.get())))
                .art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42590_), s(net.minecraft.world.item.Items.f_151049_),
                        s(net.minecraft.world.item.Items.f_151056_), s(net.minecraft.world.item.Items.f_42692_)},
                        s(FelineItems.MOONLIGHT_POTION.get())))
                .art(label(s(FelineItems.SILVERVINE_ELIXIR.get())))
                .art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42590_), s(net.minecraft.world.item.Items.f_42747_),
                        s(net.minecraft.world.item.Items.f_42586_)},
                        s(FelineItems.SILVERVINE_ELIXIR.get()))));
        // A null caption array makes the strip 18 px tall instead of 29.
        entries.add(new Entry("moonshards").art(itemStrip(new ItemStack[]{s(shard)}, null)));
        // Cells run top row first: one item in the top middle, then three across the middle row
        // and three across the bottom.
        entries.add(new Entry("altar")
                .art(recipeGrid(grid(null, net.minecraft.world.item.Items.f_42157_, null,
                                net.minecraft.world.item.Items.f_151049_, net.minecraft.world.item.Items.f_151049_,
                                net.minecraft.world.item.Items.f_151049_,
                                net.minecraft.world.item.Items.f_42018_, net.minecraft.world.item.Items.f_42018_,
                                net.minecraft.world.item.Items.f_42018_),
                        s(MoonAltars.MOON_ALTAR_ITEM.get()))));
        entries.add(new Entry("vigil").art(vigilMap()));
        entries.add(new Entry("phases").art(vigilChart()));
        entries.add(new Entry("tools").art(itemStrip(new ItemStack[]{
                        s(FelineItems.MOONBLADE.get()), s(FelineItems.SILVER_BELL.get()),
                        s(FelineItems.LUNAR_COMPASS.get()), s(FelineItems.MOONFISH_TREAT.get())}, null)));
        entries.add(new Entry("moonblade")
                .art(recipeGrid(grid(null, shard, null, null, net.minecraft.world.item.Items.f_42416_, null, null,
                                net.minecraft.world.item.Items.f_42398_, null),
                        s(FelineItems.MOONBLADE.get())))
                .art(dashDiagram()));
        entries.add(new Entry("silver_bell").art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42777_), s(shard),
                        s(net.minecraft.world.item.Items.f_42416_), s(net.minecraft.world.item.Items.f_42416_)},
                        s(FelineItems.SILVER_BELL.get()))).art(bellTimeline()));
        entries.add(new Entry("lunar_compass").art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42522_), s(shard),
                        s(net.minecraft.world.item.Items.f_151049_)},
                        s(FelineItems.LUNAR_COMPASS.get()))));
        // The result stack carries a count of 2, which the result slot draws as its stack count.
        entries.add(new Entry("moonfish").art(recipeRow(new ItemStack[]{
                        s(net.minecraft.world.item.Items.f_42530_), s(net.minecraft.world.item.Items.f_42531_), s(shard)},
                        new ItemStack(FelineItems.MOONFISH_TREAT.get(), 2))));
        // Two grids on one page; the crucifix made by the first grid is the centre ingredient of
        // the second.
        entries.add(new Entry("crucifix")
                .art(recipeGrid(grid(null, net.minecraft.world.item.Items.f_42398_, null,
                                net.minecraft.world.item.Items.f_42398_, net.minecraft.world.item.Items.f_42417_,
                                net.minecraft.world.item.Items.f_42398_, null, net.minecraft.world.item.Items.f_42398_, null),
                        s(crucifix)))
                .art(recipeGrid(grid(null, net.minecraft.world.item.Items.f_42686_, null,
                                net.minecraft.world.item.Items.f_41912_, crucifix, net.minecraft.world.item.Items.f_41912_,
                                null, net.minecraft.world.item.Items.f_42747_, null),
                        s(holy))));
        var bread = ProvisionItems.MOONBREAD.get();
        var tonic = ProvisionItems.MOONLIT_TONIC.get();
        var arrow = ProvisionItems.MOONLIGHT_ARROW.get();
        var torch = ProvisionItems.MOON_TORCH_ITEM.get();
        entries.add(new Entry("provisions")
                .art(itemStrip(new ItemStack[]{
                        s(bread), s(tonic), s(arrow), s(torch)}, null))
                .art(recipeRow(new ItemStack[]{s(net.minecraft.world.item.Items.f_42405_),
                                s(net.minecraft.world.item.Items.f_42405_), s(net.minecraft.world.item.Items.f_42787_),
                                s(net.minecraft.world.item.Items.f_151079_)},
                        new ItemStack(bread, 2)))
                .art(recipeRow(new ItemStack[]{s(net.minecraft.world.item.Items.f_42590_),
                                s(net.minecraft.world.item.Items.f_151079_), s(net.minecraft.world.item.Items.f_151049_)},
                        s(tonic)))
                .art(recipeGrid(grid(null, net.minecraft.world.item.Items.f_151049_, null, null,
                                net.minecraft.world.item.Items.f_42484_, null, null, net.minecraft.world.item.Items.f_42398_, null),
                        new ItemStack(arrow, 4)))
                .art(recipeGrid(grid(null, net.minecraft.world.item.Items.f_151049_, null, null,
                                net.minecraft.world.item.Items.f_42398_, null),
                        new ItemStack(torch, 4))));
        entries.add(new Entry("brazier")
                .art(recipeGrid(grid(net.minecraft.world.item.Items.f_42416_, net.minecraft.world.item.Items.f_151049_,
                                net.minecraft.world.item.Items.f_42416_,
                                net.minecraft.world.item.Items.f_42416_, Blocks.LUNAR_LANTERN.get(),
                                net.minecraft.world.item.Items.f_42416_,
                                net.minecraft.world.item.Items.f_42018_, net.minecraft.world.item.Items.f_42018_,
                                net.minecraft.world.item.Items.f_42018_),
                        s(ProvisionItems.MOON_BRAZIER_ITEM.get()))));
        entries.add(new Entry("wish").art(nightSky()));
    }

    /** The translated title of a topic. */
    private static String titleOf(String id) {
        // Titles are looked up again on every call, so contents rows and the page header follow
        // the current language.
        return Component.m_237115_(
                "item.sillieh.moon_codex.p." + id + ".title").getString();
    }

    /** Text between asterisks is drawn in the accent colour. */
    private static MutableComponent parse(String text) {
        // Empty parts are skipped, so the result holds only non-empty plain and accent pieces.
        MutableComponent out = Component.m_237119_();
        boolean accent = false;
        // The -1 limit keeps trailing empty parts, and the flag flips on every part, empty or not;
        // "a *b* c" gives "a " plain, "b" accent and " c" plain, "x**y" stays all plain, and a
        // lone asterisk colours everything after it.
        for (String part : text.split("\\*", -1)) {
            if (!part.isEmpty()) out.m_7220_(Component.m_237113_(part).m_6270_(accent ? ACCENT_STYLE : Style.f_131099_));
            accent = !accent;
        }
        return out;
    }

    /** Turns every entry into one page of blocks under the current font; run from init, so a
     *  resize reflows the text. */
    private void layout() {
        // Both are cleared so a reflow replaces the old pages instead of adding to them.
        pages.clear();
        firstPage.clear();
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        for (Entry entry : entries) {
            List<Blk> flow = new ArrayList<>();
            // the topic's banner, when one exists - absent files simply cost nothing
            var banner = new ResourceLocation("sillieh", "textures/gui/codex/" + entry.id + ".png");
            // A banner appears only when the resource exists, and it is drawn from a 114x40
            // texture at full size, the exact width of the text column.
            if (resources.m_213713_(banner).isPresent()) {
                flow.add(new Blk(40, false, (c, x, y) -> c.g.m_280163_(banner, x, y, 0.0F, 0.0F, 114, 40, 114, 40)));
                flow.add(gap(4));
            }
            // Every art block gets a 4 px gap after it; a trailing gap costs nothing, because page
            // height ignores gaps.
            for (Blk art : entry.arts) { flow.add(art); flow.add(gap(4)); }
            // the contents page lists every page but the cover and itself
            if (entry.contents) {
                // Rows follow entry order, so the contents list matches the order of the pages.
                for (Entry target : entries) {
                    if (target.contents || target.id.equals("cover")) continue;
                    flow.add(contentsLine(target.id));
                }
            }
            // paragraphs are numbered lang keys, read until the first missing one
            List<String> paragraphs = new ArrayList<>();
            // Numbering must be unbroken: a missing .2 hides .3 and every key after it, and an
            // entry with no .1 has no text at all.
            for (int n = 1; Language.m_128107_().m_6722_("item.sillieh.moon_codex.p." + entry.id + "." + n); n++) {
                paragraphs.add(Language.m_128107_().m_6834_(
                        "item.sillieh.moon_codex.p." + entry.id + "." + n));
            }
            for (int n = 0; n < paragraphs.size(); n++) {
                String raw = paragraphs.get(n);
                // a bullet indents all of its lines
                boolean bullet = raw.startsWith("- ");
                String text = bullet ? raw.substring(2) : raw;
                int indent = bullet ? 8 : 0;
                List<FormattedCharSequence> lines =
                        f_96547_.m_92923_(parse(text), W - indent);
                for (int i = 0; i < lines.size(); i++) {
                    final FormattedCharSequence seq = lines.get(i);
                    final boolean first = i == 0;
                    // Each wrapped line becomes its own 9 px block, so scrolling and culling work
                    // line by line.
                    flow.add(new Blk(9, false, (c, x, y) -> {
                        // Only a bullet's first line gets the mark at x+1; its later lines keep
                        // the same 8 px indent.
                        if (bullet && first) c.g.m_280056_(c.font, "\u2022", x + 1, y, ACCENT, false);
                        c.g.m_280649_(c.font, seq, x + indent, y, BODY, false);
                    }));
                }
                // consecutive bullets sit close together; anything else gets a paragraph gap
                boolean nextBullet = n + 1 < paragraphs.size() && paragraphs.get(n + 1).startsWith("- ");
                // Two bullets in a row are 1 px apart; after the last bullet, or after any plain
                // paragraph, the gap is 5 px.
                flow.add(gap(bullet && nextBullet ? 1 : 5));
            }
            // stack the flow onto the entry's page: a gap at the very top is dropped
            Page page = new Page(entry);
            pages.add(page);
            // Every entry gets exactly one page, so this is also the page index; contents rows
            // read the map at paint time, after all entries have been placed.
            firstPage.put(entry.id, pages.size() - 1);
            // Offsets accumulate; a banner followed by an 18 px strip puts the banner at 0, a gap
            // at 40, the strip at 44 and a gap at 62, giving height 62 and maxScroll 0.
            int y = 0;
            for (Blk blk : flow) {
                // Gaps are skipped only while nothing has been placed, so a page never opens with
                // blank space but keeps every gap after that.
                if (blk.gap() && y == 0) continue;
                page.blocks.add(blk); page.ys.add(y); y += blk.h();
                if (!blk.gap()) page.height = y; // trailing space ends nothing worth scrolling
            }
        }
    }

    /**
     * Paints nothing; the gap flag is what layout uses to drop leading gaps and to keep them out
     * of page height.
     */
    private static Blk gap(int h) { return new Blk(h, true, (c, x, y) -> {}); }

    /** A contents row: the page title flush left, the page number flush right, and dots
     *  between. */
    private Blk contentsLine(String id) {
        return new Blk(8, false, (c, x, y) -> {
            // Hover uses the mouse from Ctx, which render moves far away when the pointer is
            // outside the text area.
            boolean hover = c.mx >= x && c.mx < x + W && c.my >= y && c.my < y + 8;
            String title = titleOf(id);
            Integer index = firstPage.get(id);
            // Shows the page index plus one, so the cover is 1 and the contents page 2; it is
            // blank if the id has no page.
            String number = index == null ? "" : String.valueOf(index + 1);
            c.g.m_280056_(c.font, title, x + 2, y, hover ? ACCENT : BODY, false);
            c.g.m_280056_(c.font, number, x + W - c.font.m_92895_(number), y, MUTED, false);
            // leader dots make the row read as one line the eye follows
            int from = x + 4 + c.font.m_92895_(title), to = x + W - c.font.m_92895_(number) - 3;
            for (int lx = from; lx < to; lx += 3) c.g.m_280509_(lx, y + 7, lx + 1, y + 8, 0x55705A3A);
            // The rectangle is in screen space with scrolling already applied, which is why clicks
            // can match it without adjusting.
            c.hits.add(new Hit(x, y, W, 8, id));
        });
    }

    /** A caption above a recipe, in MUTED. */
    private Blk label(ItemStack stack) {
        // The name is read once, when the block is built, and not on every frame.
        String name = stack.m_41786_().getString();
        return new Blk(10, false, (c, x, y) -> c.g.m_280056_(c.font, name, x, y, MUTED, false));
    }

    /** An 18px inventory-style slot with its item; a hovered item gets a tooltip. */
    private static void slot(Ctx c, int x, int y, ItemStack stack) {
        var g = c.g;
        // A grey fill with dark top and left edges and light bottom and right edges gives the slot
        // its sunken bevel.
        g.m_280509_(x, y, x + 18, y + 18, 0xFF8B8B8B);
        g.m_280509_(x, y, x + 17, y + 1, 0xFF373737);
        g.m_280509_(x, y, x + 1, y + 17, 0xFF373737);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        // An empty stack leaves a bare slot that can never be hovered.
        if (stack.m_41619_()) return;
        g.m_280480_(stack, x + 1, y + 1);
        // Draws the stack's overlay, such as a count above 1, over the item.
        g.m_280370_(c.font, stack, x + 1, y + 1);
        // Later slots overwrite this, so when slots overlap the last one painted under the mouse
        // gets the tooltip.
        if (c.mx >= x && c.mx < x + 18 && c.my >= y && c.my < y + 18) c.hovered = stack;
    }

    /** A small right-pointing arrow centred vertically on y. */
    private static void arrow(GuiGraphics g, int x, int y) {
        int color = 0xFF5A4A3A;
        // A shaft 8 px long and 2 px tall centred on y, then four head columns that each shrink by
        // 2 px.
        g.m_280509_(x, y - 1, x + 8, y + 1, color);
        for (int i = 0; i < 4; i++) g.m_280509_(x + 8 + i, y - 3 + i, x + 9 + i, y + 3 - i, color);
    }

    /** A 3x3 crafting grid, an arrow, and the result beside it. */
    private static Blk recipeGrid(ItemStack[] cells, ItemStack result) {
        return new Blk(54, false, (c, x, y) -> {
            // The grid is inset 9 px, the arrow sits 6 px after its 54 px width, and the result
            // sits in the middle row, ending at x+105.
            int ox = x + 9;
            for (int i = 0; i < 9; i++) slot(c, ox + (i % 3) * 18, y + (i / 3) * 18, cells[i]);
            arrow(c.g, ox + 60, y + 27);
            slot(c, ox + 78, y + 18, result);
        });
    }

    /** Ingredients in one row, an arrow, then the result - centred on the page. */
    private static Blk recipeRow(ItemStack[] ingredients, ItemStack result) {
        return new Blk(18, false, (c, x, y) -> {
            // With four ingredients the total is 110 px and ox = x+2; with three it is 92 px and
            // ox = x+11.
            int total = ingredients.length * 18 + 20 + 18, ox = x + (W - total) / 2;
            for (int i = 0; i < ingredients.length; i++) slot(c, ox + i * 18, y, ingredients[i]);
            arrow(c.g, ox + ingredients.length * 18 + 4, y + 9);
            slot(c, ox + ingredients.length * 18 + 20, y, result);
        });
    }

    /** Items spread evenly across the page, each with an optional translated caption below. */
    private static Blk itemStrip(ItemStack[] items, String[] captions) {
        // Captions sit 20 px below the slot's top, so a captioned strip needs 29 px instead of 18.
        int h = captions == null ? 18 : 29;
        return new Blk(h, false, (c, x, y) -> {
            int n = items.length;
            for (int i = 0; i < n; i++) {
                // Each item is centred in its own equal share; for four items the centres fall at
                // 14, 42, 71 and 99 px.
                int cx = x + (int) ((i + 0.5) * W / n);
                slot(c, cx - 9, y, items[i]);
                if (captions != null) {
                    String text = Component.m_237115_(captions[i]).getString();
                    // Each caption is centred under its slot.
                    c.g.m_280056_(c.font, text, cx - c.font.m_92895_(text) / 2, y + 20, MUTED, false);
                }
            }
        });
    }

    // -- the pictures -----------------------------------------------------------------------

    private static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Each row spans hw either side of the centre, inclusive, so r = 6 gives a 13 px wide
            // middle row.
            int hw = (int) Math.round(Math.sqrt(r * r - dy * dy));
            g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /** A moon in the given phase: 0 is full, 4 is new; waning phases keep the left side lit,
     *  waxing phases the right. */
    private static void moonDisc(GuiGraphics g, int cx, int cy, int r, int phase) {
        // The dark disc is always drawn; lit rows are laid over it, and phase 4 stops at the dark
        // disc.
        disc(g, cx, cy, r, DARK_DISC);
        if (phase == 4) return;
        boolean waxing = phase >= 5;
        // Waxing phases mirror through 8 - phase; phase 2 gives cos 0, half lit, and phase 1 or 7
        // gives about 0.71.
        double cos = Math.cos((waxing ? 8 - phase : phase) * Math.PI / 4.0);
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.round(Math.sqrt(r * r - dy * dy));
            // Waning rows light from the left edge to hw*cos, waxing rows from -hw*cos to the
            // right edge; phase 3 lights only the left edge to -0.71 hw, a thin crescent.
            int from = waxing ? (int) Math.round(-hw * cos) : -hw;
            int to = waxing ? hw : (int) Math.round(hw * cos);
            if (to >= from) g.m_280509_(cx + from, cy + dy, cx + to + 1, cy + dy + 1, LIT);
        }
    }

    /** A framed night-sky panel with a fixed star pattern; a few stars dim in turn. */
    private static void nightPanel(Ctx c, int x, int y, int h) {
        var g = c.g;
        // Dark outer frame, then a lighter 1 px inset fill.
        g.m_280509_(x, y, x + W, y + h, 0xFF0E1026);
        g.m_280509_(x + 1, y + 1, x + W - 1, y + h - 1, 0xFF1B2040);
        // The seed depends only on height, so stars keep their places from frame to frame, and
        // panels of equal height share one pattern.
        long seed = 12345L + h * 977L;
        // A 46 px panel gets 21 stars.
        int count = h / 3 + 6;
        for (int i = 0; i < count; i++) {
            // A 64-bit linear congruential step; after >>>33 the value is never negative, so the
            // modulo keeps stars between 2 and W-3.
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            int sx = 2 + (int) ((seed >>> 33) % (W - 4));
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            int sy = 2 + (int) ((seed >>> 33) % (h - 4));
            // Every 500 ms the dim set moves by one; each star is dim on one step in five, so
            // about a fifth are dim at any time.
            boolean dim = (c.ms / 500 + i) % 5 == 0;
            g.m_280509_(x + sx, y + sy, x + sx + 1, y + sy + 1, dim ? 0xFF4A5380 : 0xFFC8D2FF);
        }
    }

    /** Cover art: all eight phases, tonight's framed in gold with its name underneath. */
    private Blk phaseStrip() {
        return new Blk(30, false, (c, x, y) -> {
            for (int i = 0; i < 8; i++) {
                // With 14 px spacing a 13 px disc leaves a 1 px gap; the last centre falls at
                // x+105.
                int cx = x + 7 + i * 14, cy = y + 8;
                moonDisc(c.g, cx, cy, 6, i);
                // A phaseNow of -1 matches no index, so with no world loaded there is no frame and
                // no caption.
                if (i == c.phaseNow) {
                    // tonight's frame: a square of gold, not a second disc
                    c.g.m_280509_(cx - 8, cy - 8, cx + 8, cy - 7, GOLD);
                    c.g.m_280509_(cx - 8, cy + 7, cx + 8, cy + 8, GOLD);
                    c.g.m_280509_(cx - 8, cy - 8, cx - 7, cy + 8, GOLD);
                    c.g.m_280509_(cx + 7, cy - 8, cx + 8, cy + 8, GOLD);
                }
            }
            if (c.phaseNow >= 0) {
                // The phase name comes from a lang key numbered 0 to 7, the same numbering
                // moonDisc uses.
                String text = Component.m_237110_(
                        "item.sillieh.moon_codex.tonight",
                        Component.m_237115_(
                                "item.sillieh.moon_codex.phase." + c.phaseNow)).getString();
                c.g.m_280056_(c.font, text, x + (W - c.font.m_92895_(text)) / 2, y + 20, ACCENT, false);
            }
        });
    }

    /** A full moon with a halo and two light wings over the night panel. */
    private Blk bigMoon() {
        return new Blk(46, false, (c, x, y) -> {
            nightPanel(c, x, y, 46);
            // Centred 28 px down the 46 px panel, so the 14 px disc covers y+14 to y+42.
            int cx = x + W / 2, cy = y + 28;
            // translucent halo, then the two wings behind the disc
            disc(c.g, cx, cy, 17, 0x33AEC8FF);
            for (int i = 0; i < 19; i++) {
                // Each wing widens by one pixel every five rows, from 1 to 4, in columns 9 px
                // either side of the centre.
                int half = i / 5 + 1;
                c.g.m_280509_(cx - 9 - half, y + 6 + i, cx - 9 + half + 1, y + 7 + i, LIT);
                c.g.m_280509_(cx + 9 - half, y + 6 + i, cx + 9 + half + 1, y + 7 + i, LIT);
            }
            // The disc goes after the wings, so it covers their inner parts; the craters come last
            // so they sit on top.
            disc(c.g, cx, cy, 14, LIT);
            // craters
            disc(c.g, cx - 5, cy - 4, 3, 0xFFC4CCEE);
            disc(c.g, cx + 5, cy + 3, 4, 0xFFC4CCEE);
            disc(c.g, cx - 2, cy + 8, 2, 0xFFC4CCEE);
        });
    }

    /** A pair of cat eyes in the dark that blink now and then. */
    private Blk eyes() {
        return new Blk(32, false, (c, x, y) -> {
            nightPanel(c, x, y, 32);
            // The blink lasts one 120 ms slot in every 36, that is once every 4.32 seconds.
            boolean blink = c.ms / 120 % 36 == 0;
            for (int side = -1; side <= 1; side += 2) {
                int cx = x + W / 2 + side * 17, cy = y + 16;
                if (blink) { c.g.m_280509_(cx - 7, cy, cx + 8, cy + 1, 0xFFDDE6FF); continue; }
                // eye outline - almond
                for (int dy = -4; dy <= 4; dy++) {
                    // A squashed ellipse row; dy = 0 gives a half-width of 8 and dy = ±4 gives k =
                    // 0.2 and a half-width of 4.
                    double k = 1 - (dy * dy) / 20.0;
                    int hw = (int) Math.round(8 * Math.sqrt(Math.max(0, k)));
                    c.g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, 0xFFDDE6FF);
                }
                c.g.m_280509_(cx, cy - 4, cx + 1, cy + 5, 0xFF0E1026); // slit pupil
            }
        });
    }

    /** A waxing moon over the night panel. */
    private Blk nightSky() {
        return new Blk(34, false, (c, x, y) -> {
            nightPanel(c, x, y, 34);
            // Phase 5 is waxing with cos(3π/4) about -0.71, so only a thin right-hand crescent is
            // lit.
            moonDisc(c.g, x + W / 2, y + 17, 8, 5);
        });
    }

    /** The altar in the middle of two counter-rotating rings of dots, with markers beside it. */
    private Blk vigilMap() {
        return new Blk(64, false, (c, x, y) -> {
            nightPanel(c, x, y, 64);
            int cx = x + W / 2, cy = y + 32;
            // the rings pulse slowly and turn in opposite directions
            double pulse = 25 + 1.5 * Math.sin(c.ms / 400.0), spin = c.ms / 2500.0;
            for (int i = 0; i < 48; i++) {
                double a = spin + i * Math.PI * 2 / 48;
                int px = cx + (int) Math.round(Math.cos(a) * pulse);
                // Scaling y by 0.62 flattens the ring into an ellipse that fits the 64 px panel.
                int py = cy + (int) Math.round(Math.sin(a) * pulse * 0.62);
                c.g.m_280509_(px, py, px + 1, py + 1, i % 2 == 0 ? 0xFF8FD8FF : 0xFF4D7FA8);
            }
            for (int i = 0; i < 24; i++) {
                // Negated and 1.6 times faster, so the inner ring turns the other way, on 0.55 of
                // the outer radius.
                double a = -spin * 1.6 - i * Math.PI * 2 / 24;
                int px = cx + (int) Math.round(Math.cos(a) * pulse * 0.55);
                int py = cy + (int) Math.round(Math.sin(a) * pulse * 0.55 * 0.62);
                c.g.m_280509_(px, py, px + 1, py + 1, 0xFF6FD6E8);
            }
            // A real slot, so the altar gets a tooltip when hovered.
            slot(c, cx - 9, cy - 9, new ItemStack(MoonAltars.MOON_ALTAR_ITEM.get()));
            // A green square below and left of the altar, a red square at the right edge, and an
            // arrow pointing right towards it.
            c.g.m_280509_(cx - 19, cy + 8, cx - 15, cy + 12, 0xFF6FE08A);
            c.g.m_280509_(x + W - 13, cy - 3, x + W - 7, cy + 3, 0xFFE05A5A);
            arrow(c.g, x + W - 29, cy);
        });
    }

    /** One bar per phase, from new moon round to full and back, its height and printed number
     *  the phase's radius; the strongest phases are gold and tonight's is framed. */
    private Blk vigilChart() {
        return new Blk(58, false, (c, x, y) -> {
            // Phases go from new (4), through waxing and full (0), to waning, so the bars rise to
            // the middle and fall again.
            int[] order = {4, 5, 6, 7, 0, 1, 2, 3};
            int base = y + 46;
            for (int i = 0; i < 8; i++) {
                int phase = order[i];
                // Full (0) gives 1, new (4) gives 0, and phases 1 and 7 give 0.75.
                double strength = 1.0 - Math.min(phase, 8 - phase) / 4.0;
                // r runs from 5.5 for new to 10 for full; bars are round(r * 3.6), from 20 to 36
                // px.
                double r = 5.5 + 4.5 * strength;
                int cx = x + 3 + i * 14, bh = (int) Math.round(r * 3.6);
                // Gold goes only to strength 0.75 or more, that is phases 7, 0 and 1.
                c.g.m_280509_(cx, base - bh, cx + 10, base, strength >= 0.75 ? GOLD : 0xFF7FA0D8);
                c.g.m_280509_(cx, base - bh, cx + 10, base - bh + 1, 0x55FFFFFF);
                // The printed number is r truncated: 5, 6, 7, 8, 10.
                String label = String.valueOf((int) r);
                c.g.m_280056_(c.font, label, cx + 5 - c.font.m_92895_(label) / 2, base - bh - 9, BODY, false);
                // A small moon of the bar's phase sits under the horizon.
                moonDisc(c.g, cx + 5, base + 6, 3, phase);
                // The frame runs from the top of the block to below the small moon.
                if (phase == c.phaseNow) {
                    c.g.m_280509_(cx - 2, y, cx + 12, y + 1, ACCENT);
                    c.g.m_280509_(cx - 2, base + 11, cx + 12, base + 12, ACCENT);
                    c.g.m_280509_(cx - 2, y, cx - 1, base + 12, ACCENT);
                    c.g.m_280509_(cx + 11, y, cx + 12, base + 12, ACCENT);
                }
            }
            c.g.m_280509_(x, base, x + W, base + 1, 0xFF5A4A3A); // the horizon
        });
    }

    /** The moonblade's dash: a dotted arc to a target mark with a moving highlight, and a
     *  gold arc leading back. */
    private Blk dashDiagram() {
        return new Blk(34, false, (c, x, y) -> {
            int bx = x + 90, by = y + 28;
            // t0 runs from 0 to 1 every two seconds and marks where the highlight is.
            double t0 = (c.ms % 2000) / 2000.0; // the highlight runs the arc every two seconds
            for (int i = 0; i <= 22; i++) {
                double t = i / 22.0;
                int px = x + 8 + (int) Math.round(82 * t);
                int py = by - (int) Math.round(Math.sin(Math.PI * t) * 12);
                // Points within 0.08 of t0, about four of the 23, are drawn 2 px wide in the
                // accent colour.
                boolean near = Math.abs(t - t0) < 0.08;
                // Odd points show only inside the highlight, so the rest of the arc is dotted.
                if (i % 2 != 0 && !near) continue;
                c.g.m_280509_(px, py, px + (near ? 2 : 1), py + (near ? 2 : 1),
                        near ? ACCENT : 0xFF5A4A3A);
            }
            for (int i = 0; i <= 14; i++) { // the return arc
                double t = i / 14.0;
                // The return arc starts at the mark, runs 44 px back, sits 4 px higher and peaks
                // at 16 px.
                int px = bx - (int) Math.round(44 * t);
                int py = by - 4 - (int) Math.round(Math.sin(Math.PI * t) * 16);
                if (i % 2 != 0) continue;
                c.g.m_280509_(px, py, px + 1, py + 1, GOLD);
            }
            // A 7 px cross plus four diagonal pixels make the star.
            c.g.m_280509_(bx - 3, by, bx + 4, by + 1, 0xFFC0392B); // the target mark, a small star
            c.g.m_280509_(bx, by - 3, bx + 1, by + 4, 0xFFC0392B);
            c.g.m_280509_(bx - 2, by - 2, bx - 1, by - 1, 0xFFC0392B);
            c.g.m_280509_(bx + 2, by + 2, bx + 3, by + 3, 0xFFC0392B);
            c.g.m_280509_(bx + 2, by - 2, bx + 3, by - 1, 0xFFC0392B);
            c.g.m_280509_(bx - 2, by + 2, bx - 1, by + 3, 0xFFC0392B);
            // The blade's slot sits at the left end, where the dotted arc begins.
            slot(c, x + 1, y + 14, new ItemStack(FelineItems.MOONBLADE.get()));
        });
    }

    /** The bell's timeline: ticks that grow taller and closer together towards a star at the
     *  end, lit in turn by a sweep that restarts every three seconds. */
    private Blk bellTimeline() {
        return new Blk(24, false, (c, x, y) -> {
            int base = y + 16;
            c.g.m_280509_(x + 2, base, x + W - 6, base + 1, 0xFF5A4A3A);
            // The sweep position now runs from 0 to 100 over three seconds, on the same scale as
            // the tick positions.
            double pos = 0, gap = 21, now = ((c.ms % 3000) / 3000.0) * 100.0;
            for (int i = 0; i < 16; i++) {
                // Tick height grows from 3 px to 10 px, one pixel every two ticks.
                int px = x + 4 + (int) Math.round(pos), th = 3 + i / 2;
                c.g.m_280509_(px, base - th, px + 1, base, pos <= now ? ACCENT : 0xFF8A7A68);
                pos += gap;
                // The spacing shrinks by a fifth at each tick, 21 then 16.8 then 13.44 px, so the
                // sixteenth tick lands about 101 px in.
                gap *= 0.8;
            }
            int bx = x + W - 6, by = base - 5;
            // the star lights up as the sweep reaches the end
            int color = now > 96 ? 0xFFFF9A2E : 0xFFC0392B;
            c.g.m_280509_(bx - 5, by, bx + 6, by + 1, color);
            c.g.m_280509_(bx, by - 5, bx + 1, by + 6, color);
            c.g.m_280509_(bx - 3, by - 3, bx - 2, by - 2, color);
            c.g.m_280509_(bx + 3, by - 3, bx + 4, by - 2, color);
            c.g.m_280509_(bx - 3, by + 3, bx - 2, by + 4, color);
            c.g.m_280509_(bx + 3, by + 3, bx + 4, by + 4, color);
        });
    }

    // ---------------------------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        // The background goes first, then the book texture over it.
        m_280273_(graphics);
        // Ctx is refilled every frame; clearing hovered and hits drops the previous frame's
        // tooltip and click areas.
        ctx.g = graphics;
        ctx.font = this.f_96547_;
        ctx.mx = mouseX;
        ctx.my = mouseY;
        ctx.hovered = ItemStack.f_41583_;
        ctx.hits.clear();
        ctx.ms = System.currentTimeMillis();
        // The moon phase comes from the loaded level; with no level it is -1, which no picture
        // matches.
        ctx.phaseNow = f_96541_ != null && f_96541_.f_91073_ != null
                ? f_96541_.f_91073_.m_46941_() : -1;
        graphics.m_280218_(BOOK, left, top, 0, 0, 192, 192);
        if (pages.isEmpty()) return;
        Page page = pages.get(current);
        // The text column starts 36 px into the book texture.
        int x0 = left + 36;
        // the title stays above the scrolling text, trimmed to the page width
        String title = titleOf(page.entry.id);
        if (f_96547_.m_92895_(title) > W) title = f_96547_.m_92834_(title, W);
        graphics.m_280056_(f_96547_, title, x0, top + 17, NAVY, false);
        graphics.m_280509_(x0, top + 28, x0 + W, top + 29, 0x66705A3A);
        int areaTop = top + 32;
        // Scroll is clamped every frame, because a reflow can shorten the page below its old
        // scroll.
        page.scroll = Math.max(0, Math.min(page.scroll, page.maxScroll()));
        // the painters only see the mouse while it is over the text area
        boolean inside = mouseX >= x0 && mouseX < x0 + W && mouseY >= areaTop && mouseY < areaTop + LIMIT;
        // Moving the mouse far away stops hover and tooltips for any part of a block that is
        // clipped out of view.
        ctx.mx = inside ? mouseX : -10000;
        ctx.my = inside ? mouseY : -10000;
        // Painting is clipped to the text column, so a block cut at the top or bottom shows only
        // its visible part.
        graphics.m_280588_(x0, areaTop, x0 + W, areaTop + LIMIT);
        for (int i = 0; i < page.blocks.size(); i++) {
            Blk blk = page.blocks.get(i);
            // Screen y of the block once scroll is applied.
            int by = areaTop + page.ys.get(i) - page.scroll;
            // Skips blocks wholly above or below the window; a block cut by an edge is still
            // painted and clipped.
            if (by + blk.h() < areaTop || by > areaTop + LIMIT) continue;
            blk.painter().paint(ctx, x0, by);
        }
        // Clipping ends here, before the scrollbar and arrows are drawn outside the text area.
        graphics.m_280618_();
        // a thin drawn scrollbar on the right edge
        if (page.maxScroll() > 0) {
            int barX = x0 + W + 2, thumb = thumbHeight(page);
            // With thumb 63 and scroll at half of maxScroll, the thumb sits 32 px below areaTop.
            int thumbY = areaTop + (int) Math.round((LIMIT - thumb) * ((double) page.scroll / page.maxScroll()));
            // It lights while being dragged or hovered; the 5 px hover strip is the same one the
            // click handler tests.
            boolean hot = draggingBar || mouseX >= barX - 1 && mouseX < barX + 4 && mouseY >= areaTop && mouseY < areaTop + LIMIT;
            graphics.m_280509_(barX, areaTop, barX + 3, areaTop + LIMIT, 0x33705A3A);
            graphics.m_280509_(barX, thumbY, barX + 3, thumbY + thumb, hot ? ACCENT : MUTED);
        }
        // page marker and turning arrows, the arrows taken from the book texture
        String marker = (current + 1) + " / " + pages.size();
        // Centred on the book's middle, just above the turn arrows.
        graphics.m_280056_(f_96547_, marker, left + 91 - f_96547_.m_92895_(marker) / 2, top + 162, MUTED, false);
        if (current > 0) drawArrow(graphics, left + 43, top + 159, false, mouseX, mouseY);
        if (current < pages.size() - 1) drawArrow(graphics, left + 116, top + 159, true, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partial);
        // The tooltip is drawn last so it sits over the book and everything else.
        if (!ctx.hovered.m_41619_()) graphics.m_280153_(f_96547_, ctx.hovered, mouseX, mouseY);
    }


    /** The thumb follows the text: long pages get a short thumb. */
    private int thumbHeight(Page page) {
        // A 252 px page gives 15876 / 252 = 63 px; short pages get the full 126 px, and pages over
        // about 1587 px get the 10 px minimum.
        return Math.max(10, Math.min(LIMIT, LIMIT * LIMIT / Math.max(LIMIT, page.height)));
    }

    private void dragBar(double my) {
        Page page = pages.get(current);
        int thumb = thumbHeight(page);
        // The thumb's middle follows the mouse; with thumb 63, a press 63 px below areaTop gives
        // (63 - 31.5) / 63 = 0.5, so half of maxScroll.
        double ratio = (my - (top + 32) - thumb / 2.0) / Math.max(1, LIMIT - thumb);
        // Pressing above or below the track clamps to the top or bottom.
        page.scroll = (int) Math.round(Math.max(0, Math.min(1, ratio)) * page.maxScroll());
    }

    private void scrollBy(int amount) {
        Page page = pages.get(current);
        // Clamped to 0 through maxScroll, so key scrolling on a short page does nothing.
        page.scroll = Math.max(0, Math.min(page.maxScroll(), page.scroll + amount));
    }

    private void drawArrow(GuiGraphics graphics, int x, int y, boolean forward, int mx, int my) {
        boolean hover = mx >= x && mx < x + 23 && my >= y && my < y + 13;
        // Picks the arrow from the texture: u 23 is the hovered look, v 192 points forward and v
        // 205 back.
        graphics.m_280218_(BOOK, x, y, hover ? 23 : 0, forward ? 192 : 205, 23, 13);
    }

    private void turn(int delta) {
        // Clamped at both ends; at the first or last page the target equals current, so goTo does
        // nothing and plays no sound.
        int target = Math.max(0, Math.min(pages.size() - 1, current + delta));
        goTo(target);
    }

    private void goTo(int target) {
        if (target == current) return;
        current = target;
        // The new page opens at the top, and any drag is dropped so that a held button doesn't
        // scroll the new page.
        pages.get(current).scroll = 0;
        draggingBar = false;
        // the page-turn sound
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(
                        SoundEvents.f_11713_, 1.0F));
    }

    /**
     * Left clicks are tested in order: back arrow, forward arrow, scrollbar, then contents rows;
     * the arrow boxes match the 23x13 areas drawArrow draws.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            if (current > 0 && mx >= left + 43 && mx < left + 66 && my >= top + 159 && my < top + 172) {
                turn(-1);
                return true;
            }
            if (current < pages.size() - 1 && mx >= left + 116 && mx < left + 139 && my >= top + 159 && my < top + 172) {
                turn(1);
                return true;
            }
            Page page = pages.get(current);
            int barX = left + 36 + W + 2;
            // The scrollbar catches a click only when the page can scroll, in the same 5 px strip
            // that lights it.
            if (page.maxScroll() > 0 && mx >= barX - 1 && mx < barX + 4 && my >= top + 32 && my < top + 32 + LIMIT) {
                draggingBar = true;
                dragBar(my);
                return true;
            }
            // These are the rows painted on the last frame, in screen space.
            for (Hit hit : ctx.hits) {
                // Rows cut off at the window's edge still have hit boxes past it, so clicks
                // outside the text area never follow a link.
                if (my < top + 32 || my >= top + 32 + LIMIT) break;
                if (mx >= hit.x() && mx < hit.x() + hit.w() && my >= hit.y() && my < hit.y() + hit.h()) {
                    Integer index = firstPage.get(hit.target());
                    if (index != null) goTo(index);
                    return true;
                }
            }
        }
        // Other buttons, and left clicks that hit nothing, go to the base screen.
        return super.m_6375_(mx, my, button);
    }

    /** Keeps dragging the thumb once a click started on the scrollbar. */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dxDrag, double dyDrag) {
        // Once a press started on the scrollbar, every drag moves the thumb, even if the pointer
        // leaves the strip.
        if (draggingBar) { dragBar(my); return true; }
        return super.m_7979_(mx, my, button, dxDrag, dyDrag);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any button release ends the drag.
        draggingBar = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // A scrollable page takes the wheel, 12 px a notch, even when already at an end; it never
        // turns the page.
        if (pages.get(current).maxScroll() > 0) {
            scrollBy(delta > 0 ? -12 : 12);
            return true;
        }
        // On a page that can't scroll, wheel up goes back a page and wheel down goes forward.
        turn(delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Left, A and Page Up turn back; right, D and Page Down turn forward; up, W, down and S
        // scroll 12 px.
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_PAGE_UP) { turn(-1); return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { turn(1); return true; }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) { scrollBy(-12); return true; }
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) { scrollBy(12); return true; }
        if (keyCode == GLFW.GLFW_KEY_HOME) { goTo(0); return true; }
        if (keyCode == GLFW.GLFW_KEY_END) { goTo(pages.size() - 1); return true; }
        // A key matching this key mapping from the client options closes the screen.
        if (f_96541_ != null && f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
