/*
 * Builds a client menu from the unlocked mob ids in MorphState.UNLOCKED that resolve to registered
 * entity types, shown as a searchable, sortable, scrollable grid of animated mob cards with an
 * optional side preview. m_7856_ lays out the grid and fills all, refilter narrows that into
 * shown, and m_88315_ draws from shown each frame; the click, wheel and key handlers read the same
 * geometry fields. Choosing a mob either sends a MorphNetwork.SelectPacket right away or, when
 * MorphState.VARIANTS holds saved variants for it, opens a modal picker. The picker's state lives
 * in the pick* fields and it is open whenever pickId is non-null. Preview entities are cached per
 * id and per variant, so each is built at most once per screen instance.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.morph.MorphNetwork;
import com.belsatro.studios.sillieh.morph.MorphState;
import com.belsatro.studios.sillieh.morph.MorphVariants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

import org.joml.Quaternionf;

/**
 * The morph menu: a grid of the mobs you have absorbed. Click one to change into it.
 */
public class MorphScreen extends Screen {

    // card size and spacing, in pixels
    private static final int CELL_W = 60;
    /**
     * Both grids step by CELL_W + GAP = 65 across and CELL_H + GAP = 79 down, and every layout,
     * hit test and scroll limit below uses those pitches, so changing a constant moves drawing and
     * clicking together.
     */
    private static final int CELL_H = 74;
    private static final int GAP = 5;
    /**
     * Width kept free at the right for renderPreview; the layout subtracts it plus a 10-pixel
     * gutter from gridRight.
     */
    private static final int PREVIEW_W = 150;

    /**
     * Indexed by sortMode. refilter treats 0 as name order, 1 as reverse UNLOCKED order and any
     * other value as category then name, so a new label here also needs a case there.
     */
    private static final String[] SORTS = {"A-Z", "Newest", "Type"};

    /**
     * One unlocked mob: the stored id string, its resolved type, its display name and its
     * category, captured once when all is built.
     */
    private record Entry(String id, EntityType<?> type, String name, MobCategory category) {}
    /**
     * A hand-drawn button. label is a Supplier so text such as the sort name is recomputed every
     * time it is painted, and hit tests use the half-open box x <= mx < x + w, y <= my < y + h.
     */
    private record Btn(int x, int y, int w, int h, Supplier<String> label, Runnable action) {}

    // Static, so the search and sort survive closing and reopening the screen.
    private static String filterText = "";
    private static int sortMode = 0;

    /**
     * Preview entities per mob id for the grid and the side panel; a null value means creation
     * failed and is kept so it is not retried.
     */
    private final Map<String, LivingEntity> dummies = new HashMap<>();
    /**
     * Variant previews keyed by pickId + "|" + the variant tag's string form, with null cached the
     * same way.
     */
    private final Map<String, LivingEntity> variantDummies = new HashMap<>();
    /**
     * all holds every resolved unlocked mob; shown is the filtered, sorted view that drawing,
     * cellAt and the Enter shortcut all index into.
     */
    private final List<Entry> all = new ArrayList<>();
    private final List<Entry> shown = new ArrayList<>();
    /**
     * Sort and Reset buttons for the grid view; the picker's Back button is kept apart in
     * backButton.
     */
    private final List<Btn> buttons = new ArrayList<>();

    private EditBox search;

    /**
     * scroll is the offset drawn this frame and eases toward scrollTarget, which input sets and
     * which stays clamped to 0..maxScroll().
     */
    private float scroll, scrollTarget;
    /**
     * Counts m_86600_ calls since this instance was made; the card roll-in animation is timed from
     * it.
     */
    private int openTicks;

    //grid geometry, worked out on init against the screen size
    private int gridLeft, gridTop, gridRight, gridBottom;
    /**
     * Left edge of the first column, shifted so the columns sit centred in the grid panel.
     */
    private int gridX0; 
    private int cols;
    private int searchW;
    private boolean hasPreview;

    //VARIANTS
    //The mob you are choosing a variant for, or null when the grid is showing
    private String pickId;
    /**
     * Filled by choose when the picker opens: display name, accent colour, picker grid shape and
     * the panel's bounds, all in screen pixels.
     */
    private String pickName = "";
    private int pickAccent;
    private int pickCols, pickRows;
    private int pLeft, pRight, pTop, pBottom, pGridTop, pGridBottom, pGridX0;
    /**
     * Picker grid scroll, eased toward pickTarget the same way scroll follows scrollTarget.
     */
    private float pickScroll, pickTarget;
    private Btn backButton;
    //The saved variants plus a default "reset to normal" entry first.
    private final List<CompoundTag> pickOptions = new ArrayList<>();

    public MorphScreen() {
        super(Component.m_237115_("screen.sillieh.morph_menu"));
    }

    @Override
    protected void m_7856_() {
        // Rebuilds everything from scratch: any open picker is closed and buttons and all are
        // emptied, since both are appended to below and would otherwise collect duplicates.
        pickId = null;
        backButton = null;
        buttons.clear();
        all.clear();
        // Ids that fail to parse or name no registered entity type are skipped, so all can be
        // shorter than MorphState.UNLOCKED.
        for (String id : MorphState.UNLOCKED) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            EntityType<?> type = key == null ? null : BuiltInRegistries.f_256780_.m_6612_(key).orElse(null);
            if (type != null) {
                all.add(new Entry(id, type, type.m_20676_().getString(), type.m_20674_()));
            }
        }

        //Only show the preview panel on wide screens
        hasPreview = this.f_96543_ >= 420;
        gridLeft = 12;
        gridTop = 54;
        // With f_96543_ = 500 the preview fits, so gridRight = 500 - 12 - 160 = 328 and gridW =
        // 328 - 12 - 8 = 308.
        gridRight = this.f_96543_ - 12 - (hasPreview ? PREVIEW_W + 10 : 0);
        gridBottom = this.f_96544_ - 38;
        int gridW = gridRight - gridLeft - 8;
        // Columns that fit with gaps between them: (308 + 5) / 65 = 4. The floor of 1 keeps rows()
        // from dividing by zero.
        cols = Math.max(1, (gridW + GAP) / (CELL_W + GAP));
        // Centres the columns: 4 cards take 4 * 60 + 3 * 5 = 255 pixels, so gridX0 = 12 + (308 -
        // 255) / 2 = 38.
        gridX0 = gridLeft + (gridW - (cols * CELL_W + (cols - 1) * GAP)) / 2;

        // The box is at most 170 wide and leaves 80 pixels of the grid width for the sort button
        // placed to its right.
        searchW = Math.min(170, gridRight - gridLeft - 80);
        // The edit field sits 6 pixels inside the frame m_88315_ draws around it, hence the x
        // offset and the width minus 12.
        search = new EditBox(this.f_96547_, gridLeft + 6, 33, searchW - 12, 12, Component.m_237113_("Search"));
        search.m_94182_(false);
        search.m_257771_(Component.m_237113_("Search...").m_130940_(ChatFormatting.DARK_GRAY));
        // Restores the query kept in the static filterText; the responder is attached only after
        // this call.
        search.m_94144_(filterText);
        // Every edit stores the text, rebuilds shown and sends the grid back to the top.
        search.m_94151_(text -> {
            filterText = text;
            refilter();
            scrollTarget = 0;
        });
        m_142416_(search);

        // Cycles sortMode 0, 1, 2, 0 and refilters; the scroll target is only clamped, not reset.
        buttons.add(new Btn(gridLeft + searchW + 6, 27, 70, 20,
            () -> "Sort: " + SORTS[sortMode],
            () -> {
                sortMode = (sortMode + 1) % SORTS.length;
                refilter();
            }));
        // Reset calls choose with an empty id, which never has variants, so a SelectPacket with an
        // empty id and an empty tag goes out at once.
        buttons.add(new Btn(gridLeft, this.f_96544_ - 30, 70, 20, () -> "Reset", () -> choose("")));

        // Fills shown for the first frame.
        refilter();
    }

    /**
     * Rebuilds shown from all. The query is lowercased and trimmed, then matched as a substring of
     * the lowercased name or of the id as stored; an empty query keeps every entry.
     */
    private void refilter() {
        shown.clear();
        String q = filterText.toLowerCase(Locale.ROOT).trim();
        for (Entry e : all) {
            if (q.isEmpty() || e.name.toLowerCase(Locale.ROOT).contains(q) || e.id.contains(q)) {
                shown.add(e);
            }
        }
        switch (sortMode) {
            case 0 -> shown.sort(Comparator.comparing(Entry::name));
            // Sorts by negated position in a copy of MorphState.UNLOCKED, so the entry listed last
            // comes first: positions 0, 1, 2 become keys 0, -1, -2 and sort as 2, 1, 0.
            case 1 -> { //newest first, the order you ate them in
                List<String> order = new ArrayList<>(MorphState.UNLOCKED);
                shown.sort(Comparator.comparingInt(e -> -order.indexOf(e.id)));
            }
            // Groups by category ordinal, then by name inside each group.
            default -> shown.sort(Comparator.comparing((Entry e) -> e.category.ordinal()).thenComparing(Entry::name));
        }
        // A shorter list can lower maxScroll, so the target is pulled back into range.
        scrollTarget = Mth.m_14036_(scrollTarget, 0, maxScroll());
    }

    /**
     * Ceiling division: 9 entries in 4 columns need (9 + 3) / 4 = 3 rows.
     */
    private int rows() {
        return (shown.size() + cols - 1) / cols;
    }

    /**
     * Content height minus the visible height, floored at 0. Three rows give 3 * 79 - 5 = 232, and
     * with gridBottom - gridTop = 208 the grid can scroll 24 pixels.
     */
    private float maxScroll() {
        return Math.max(0, rows() * (CELL_H + GAP) - GAP - (gridBottom - gridTop));
    }

    @Override
    public void m_86600_() {
        openTicks++;
    }

    /**
     * An empty id, or a mob with no saved variants, is sent to the server at once and m_7379_ is
     * called. Otherwise the picker state is filled and the screen stays open.
     */
    private void choose(String id) {
        List<CompoundTag> stored = id.isEmpty() ? List.of() : MorphState.VARIANTS.getOrDefault(id, List.of());
        if (stored.isEmpty()) {
            MorphNetwork.CHANNEL.sendToServer(new MorphNetwork.SelectPacket(id, new CompoundTag()));
            m_7379_();
            return;
        }
        //Open the variant picker for this mob
        search.m_93692_(false);
        pickId = id;
        // Falls back to the raw id and a fixed accent when the id is not found in all; a matching
        // entry replaces both.
        pickName = id;
        pickAccent = 0x65E5DA;
        for (Entry e : all) {
            if (e.id.equals(id)) {
                pickName = e.name;
                pickAccent = colorOf(e.category);
            }
        }
        pickOptions.clear();
        // Option 0 is an empty tag, the plain mob, so picking index 0 always sends an empty tag.
        pickOptions.add(new CompoundTag()); //plain mob first

        pickOptions.addAll(stored);
        int n = pickOptions.size();
        // As many columns as options, capped at 6 and at what fits in f_96543_ - 60. With 2 saved
        // variants n = 3, and at f_96543_ = 500 the cap is min(6, 440 / 65) = 6, so pickCols = 3
        // and pickRows = 1.
        pickCols = Mth.m_14045_(n, 1, Math.max(1, Math.min(6, (this.f_96543_ - 60) / (CELL_W + GAP))));
        pickRows = (n + pickCols - 1) / pickCols;
        int gridW = pickCols * CELL_W + (pickCols - 1) * GAP;
        int fullH = pickRows * (CELL_H + GAP) - GAP;
        // The grid window shows at least one row and at most f_96544_ - 130 pixels; taller content
        // scrolls.
        int gridH = Math.max(CELL_H, Math.min(fullH, this.f_96544_ - 130));
        // The panel is at least 170 wide, with 40 pixels above the grid for the title and 38 below
        // for Back. For 3 columns gridW = 190, panelW = 218 and panelH = 40 + 74 + 38 = 152.
        int panelW = Math.max(gridW + 28, 170);
        int panelH = 40 + gridH + 38;
        pLeft = (this.f_96543_ - panelW) / 2;
        pRight = pLeft + panelW;
        pTop = (this.f_96544_ - panelH) / 2;
        pBottom = pTop + panelH;
        pGridTop = pTop + 40;
        pGridBottom = pGridTop + gridH;
        pGridX0 = pLeft + (panelW - gridW) / 2;
        // Each opening starts the picker scrolled to the top.
        pickScroll = 0;
        pickTarget = 0;
        // Back sits centred 10 pixels under the grid and only clears pickId; the other pick fields
        // stay until the next choose overwrites them.
        backButton = new Btn((this.f_96543_ - 70) / 2, pGridBottom + 10, 70, 20, () -> "Back", () -> pickId = null);
    }

    /**
     * Maps a point to an index in shown, or -1. The point must lie in the grid window and is then
     * made relative to gridX0 and the scrolled top. With relX = 70, col = 70 / 65 = 1 and 70 % 65
     * = 5 is on a card, while relX = 62 falls in the gap after column 0. Columns past cols and
     * indices past the end of shown also give -1.
     */
    private int cellAt(double mx, double my) {
        if (mx < gridLeft || mx >= gridRight || my < gridTop || my >= gridBottom) return -1;
        double relX = mx - gridX0;
        double relY = my - gridTop + scroll;
        if (relX < 0 || relY < 0) return -1;
        int col = (int) (relX / (CELL_W + GAP));
        int row = (int) (relY / (CELL_H + GAP));
        if (col >= cols || relX % (CELL_W + GAP) >= CELL_W || relY % (CELL_H + GAP) >= CELL_H) return -1;
        int index = row * cols + col;
        return index < shown.size() ? index : -1;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        //VARIANT mode swallows every click so nothing on the grid underneath can fire
        if (pickId != null) {
            // Other mouse buttons are consumed but do nothing while the picker is open.
            if (button != 0) return true;
            if (backButton != null && mx >= backButton.x() && mx < backButton.x() + backButton.w()
                && my >= backButton.y() && my < backButton.y() + backButton.h()) {
                backButton.action().run();
                return true;
            }
            // Same hit test as cellAt, but against the picker grid, pickScroll and pickCols; a hit
            // sends pickId with the chosen option's tag and calls m_7379_.
            if (mx >= pLeft && mx < pRight && my >= pGridTop && my < pGridBottom) {
                double relX = mx - pGridX0;
                double relY = my - pGridTop + pickScroll;
                if (relX >= 0 && relY >= 0) {
                    int col = (int) (relX / (CELL_W + GAP));
                    int row = (int) (relY / (CELL_H + GAP));
                    if (col < pickCols && relX % (CELL_W + GAP) < CELL_W && relY % (CELL_H + GAP) < CELL_H) {
                        int index = row * pickCols + col;
                        if (index < pickOptions.size()) {
                            MorphNetwork.CHANNEL.sendToServer(
                                new MorphNetwork.SelectPacket(pickId, pickOptions.get(index).m_6426_()));
                            m_7379_();
                        }
                    }
                }
            } else if (mx < pLeft || mx >= pRight || my < pTop || my >= pBottom) {
                pickId = null; //click off the panel to go back
            }
            // Clicks on the panel that miss both a card and Back end here with no effect.
            return true;
        }
        // The superclass handler runs first; only when it returns false are the hand-drawn buttons
        // and then the cards tested.
        if (super.m_6375_(mx, my, button)) return true;
        if (button != 0) return false;
        for (Btn b : buttons) {
            if (mx >= b.x() && mx < b.x() + b.w() && my >= b.y() && my < b.y() + b.h()) {
                b.action().run();
                return true;
            }
        }
        int index = cellAt(mx, my);
        if (index >= 0) {
            // Goes through choose, so a mob with saved variants opens the picker instead of
            // morphing.
            choose(shown.get(index).id);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // While the picker is open the wheel moves only its grid, with pickMax worked out from the
        // picker rows the way maxScroll() is for the grid.
        if (pickId != null) {
            float pickMax = Math.max(0, pickRows * (CELL_H + GAP) - GAP - (pGridBottom - pGridTop));
            pickTarget = Mth.m_14036_(pickTarget - (float) delta * (CELL_H + GAP) * 0.6f, 0, pickMax);
            return true;
        }
        // One wheel step moves 0.6 of a row pitch, 79 * 0.6 = 47.4 pixels. delta is subtracted, so
        // a positive delta moves toward the top.
        scrollTarget = Mth.m_14036_(scrollTarget - (float) delta * (CELL_H + GAP) * 0.6f, 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Every key is consumed while the picker is open, so nothing reaches the search box or the
        // superclass handler.
        if (pickId != null) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) pickId = null; //Esc backs out of VARIANTS
            return true;
        }
        // Enter in the search box, while search.m_93696_() is true, picks the first card in the
        // current sort order; with nothing shown it falls through to the superclass.
        if (search.m_93696_() && (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
            || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER)) {
            if (!shown.isEmpty()) {
                choose(shown.get(0).id);
                return true;
            }
        }
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        // V closes the menu only when the superclass has declined the key and search.m_93696_() is
        // false, so a v typed into a focused search box does not close it.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_V && !search.m_93696_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Builds one preview entity per mob id. Construction needs f_96541_ and its f_91073_ to be
     * non-null, and an exception or a non-living result leaves null. Whatever is stored on the
     * first call, null included, is returned on every later one.
     */
    private LivingEntity dummyFor(String id, EntityType<?> type) {
        if (dummies.containsKey(id)) return dummies.get(id);
        LivingEntity result = null;
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            try {
                Entity made = type.m_20615_(this.f_96541_.f_91073_);
                if (made instanceof LivingEntity living) result = living;
            } catch (RuntimeException ignored) {
                // One mob throwing during construction shouldn't crash screen
            }
        }
        dummies.put(id, result); // null is cached too
        return result;
    }

    // accent colour for each category
    private static int colorOf(MobCategory category) {
        // Any category without its own case gets the default colour.
        return switch (category) {
            case MONSTER -> 0xFF5555;
            case CREATURE -> 0x55FF55;
            case AMBIENT -> 0xB0A0FF;
            case MISC -> 0xFFD34D;
            default -> 0x55AAFF;
        };
    }

    private static String labelOf(MobCategory category) {
        // Same cases as colorOf; every category without its own case is labelled by the default
        // branch.
        return switch (category) {
            case MONSTER -> "Hostile";
            case CREATURE -> "Passive";
            case AMBIENT -> "Ambient";
            case MISC -> "Other";
            default -> "Aquatic";
        };
    }

    /**
     * Draws one mob with its feet at (cx, feet). fit is the target pixel size for the mob's
     * largest dimension, and swayYaw and swayPitch turn the body, head and view.
     */
    private void drawModel(GuiGraphics graphics, LivingEntity dummy, int cx, int feet,
                           float fit, float swayYaw, float swayPitch) {
        // The larger of m_20206_ and m_20205_, floored at 0.1 so the division below cannot blow
        // up.
        float size = Math.max(Math.max(dummy.m_20206_(), dummy.m_20205_()), 0.1f);
        // fit 44 and size 1.8 give 24. A 0.3 mob would give 146 and is clamped to 90; very large
        // mobs stop at 3.
        int scale = (int) Mth.m_14036_(fit / size, 3, 90);

        //Set the rotations by hand so every mob stands upright and faces the viewer.
        Quaternionf pose = new Quaternionf().rotateZ(3.1415927f);
        // Tilts the view by swayPitch * 20 degrees, converted to radians with π / 180.
        Quaternionf camera = new Quaternionf().rotateX(swayPitch * 20f * 0.017453292f);
        pose.mul(camera);
        // The body turns 20 degrees per unit of swayYaw around 180, while the value passed to
        // m_146922_ turns 40, and f_20885_ and f_20886_ copy that second value.
        dummy.f_20883_ = 180f + swayYaw * 20f;
        dummy.f_20884_ = dummy.f_20883_;
        dummy.m_146922_(180f + swayYaw * 40f);
        dummy.m_146926_(-swayPitch * 20f);
        dummy.f_20885_ = dummy.m_146908_();
        dummy.f_20886_ = dummy.m_146908_();
        InventoryScreen.m_280432_(graphics, cx, feet, scale, pose, camera, dummy);
        //Clear the depth buffer so the model can't hide whatever is drawn after it
        RenderSystem.clear(256, Minecraft.f_91002_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        this.m_280273_(graphics);
        // Moves 35% of the remaining distance each frame and snaps once within 0.05, so scroll
        // lands exactly on the target.
        scroll += (scrollTarget - scroll) * 0.35f;
        if (Math.abs(scrollTarget - scroll) < 0.05f) scroll = scrollTarget;

        // Fractional tick count for the roll-in. idle is a sine of wall-clock time that swings
        // between -1 and 1 about every 5 seconds (2π * 800 ms).
        float time = openTicks + partial;
        float idle = (float) Math.sin(System.currentTimeMillis() / 800.0);

        //Keep the search box off clicks while the form picker has the screen
        search.f_93624_ = pickId == null;

        // Title
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(gridLeft, 10, 0);
        graphics.m_280168_().m_85841_(1.4f, 1.4f, 1f);
        graphics.m_280430_(this.f_96547_, this.f_96539_, 0, 0, 0xFFFFFF);
        graphics.m_280168_().m_85849_();

        // The shown count is added only when the filter hides entries, for example "12 morphs  (3
        // shown)".
        String count = all.size() + (all.size() == 1 ? " morph" : " morphs")
            + (shown.size() != all.size() ? "  (" + shown.size() + " shown)" : "");
        graphics.m_280488_(this.f_96547_, count, gridRight - this.f_96547_.m_92895_(count), 14, 0x9AA3B8);

        //search box
        int searchBorder = search.m_93696_() && pickId == null ? 0xFFE0E6FF : 0xFF2C3446;
        graphics.m_280024_(gridLeft, 27, gridLeft + searchW, 47, 0xD0141A28, 0xD00A0E18);
        graphics.m_280509_(gridLeft, 27, gridLeft + searchW, 28, searchBorder);
        graphics.m_280509_(gridLeft, 46, gridLeft + searchW, 47, searchBorder);
        graphics.m_280509_(gridLeft, 27, gridLeft + 1, 47, searchBorder);
        graphics.m_280509_(gridLeft + searchW - 1, 27, gridLeft + searchW, 47, searchBorder);

        //The grid panel
        graphics.m_280024_(gridLeft - 4, gridTop - 4, gridRight + 4, gridBottom + 4, 0x90000000, 0x90101828);

        // active is the current type from the MorphState.MAP entry for f_91074_.m_19879_(), used
        // only when its target flag is set. Otherwise it is empty, which no id matches, so every
        // isActive check below is false.
        MorphState.Info current = (null != this.f_96541_ && null != this.f_96541_.f_91074_)
            ? MorphState.MAP.get(this.f_96541_.f_91074_.m_19879_()) : null;
        String active = (null != current && current.target) ? current.type : "";

        // Hover is suppressed under the picker so grid cards do not light up behind it.
        int hovered = pickId == null ? cellAt(mouseX, mouseY) : -1;

        if (all.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_("No morphs yet. Kill a mob to absorb it."),
                (gridLeft + gridRight) / 2, (gridTop + gridBottom) / 2 - 4, 0xAAAAAA);
        } else if (shown.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_("No morphs match your search."),
                (gridLeft + gridRight) / 2, (gridTop + gridBottom) / 2 - 4, 0xAAAAAA);
        }

        // Clips every card to the grid window; paired with the m_280618_ after the loop.
        graphics.m_280588_(gridLeft, gridTop, gridRight, gridBottom);
        for (int i = 0; i < shown.size(); i++) {
            int row = i / cols, col = i % cols;
            int y = gridTop + row * (CELL_H + GAP) - Math.round(scroll);
            // Cards wholly above or below the window are skipped before any drawing or entity
            // work.
            if (y + CELL_H < gridTop || y > gridBottom) continue;

            // cards roll in as you open the menu one after the other
            float appear = Mth.m_14036_((time - col * 0.8f - row * 1.5f) / 8f, 0, 1);
            appear = 1 - (1 - appear) * (1 - appear);
            y += Math.round((1 - appear) * 14);

            int x = gridX0 + col * (CELL_W + GAP);
            Entry e = shown.get(i);
            boolean isActive = e.id.equals(active);
            boolean isHovered = i == hovered;
            int accent = colorOf(e.category);
            // Only the accent strip fades in with appear; the body and border use their fixed
            // alphas from the first frame.
            int alpha = (int) (appear * 255) << 24;

            graphics.m_280024_(x, y, x + CELL_W, y + CELL_H,
                isHovered ? 0xE0303A5A : 0xD0141A28,
                isHovered ? 0xE01C2236 : 0xD00A0E18);
            // The active form's border takes priority over the hover border.
            int border = isActive ? 0xFF55FFFF : isHovered ? 0xFFE0E6FF : 0xFF2C3446;
            graphics.m_280509_(x, y, x + CELL_W, y + 1, border);
            graphics.m_280509_(x, y + CELL_H - 1, x + CELL_W, y + CELL_H, border);
            graphics.m_280509_(x, y, x + 1, y + CELL_H, border);
            graphics.m_280509_(x + CELL_W - 1, y, x + CELL_W, y + CELL_H, border);
            graphics.m_280509_(x + 1, y + 1, x + CELL_W - 1, y + 3, alpha | accent);

            LivingEntity dummy = dummyFor(e.id, e.type);
            if (dummy != null) {
                int cx = x + CELL_W / 2;
                int feet = y + CELL_H - 20;
                // Hovered mobs render larger and turn toward the cursor; atan of the pixel offset
                // over 40 keeps yaw and pitch between -π/2 and π/2. Other cards sway with idle.
                float fit = isHovered ? 50 : 44;
                float yaw = isHovered ? (float) Math.atan((cx - mouseX) / 40f) : idle * 0.25f;
                float pitch = isHovered ? (float) Math.atan((feet - 25 - mouseY) / 40f) : 0f;
                // Inner clip is the card minus its border, accent strip and 14-pixel name area,
                // intersected with the grid window so a half-scrolled card stays inside it.
                graphics.m_280588_(Math.max(x + 1, gridLeft), Math.max(y + 3, gridTop),
                        Math.min(x + CELL_W - 1, gridRight), Math.min(y + CELL_H - 14, gridBottom));
                drawModel(graphics, dummy, cx, feet, fit, yaw, pitch);
                graphics.m_280618_();
            }

            String name = this.f_96547_.m_92834_(e.name, CELL_W - 4);
            graphics.m_280137_(this.f_96547_, name, x + CELL_W / 2, y + CELL_H - 12, isActive ? 0x55FFFF : 0xFFFFFF);
        }
        graphics.m_280618_();

        // Scrollbar

        float max = maxScroll();
        if (max > 0) {
            int trackH = gridBottom - gridTop;
            // Bar height is the track scaled by visible over total, at least 16: with trackH = 208
            // and max = 24, 208 * 208 / 232 = 186. Its top travels over trackH - barH as scroll
            // goes from 0 to max.
            int barH = Math.max(16, (int) (trackH * trackH / (trackH + max)));
            int barY = gridTop + (int) ((trackH - barH) * (scroll / max));
            graphics.m_280509_(gridRight - 3, gridTop, gridRight, gridBottom, 0x40FFFFFF);
            graphics.m_280509_(gridRight - 3, barY, gridRight, barY + barH, 0xCCB8C4DA);
        }

        // The preview shows the hovered card or, when none is hovered, the active form.
        if (hasPreview) renderPreview(graphics, mouseX, mouseY, hovered, active, idle);

        // Superclass rendering runs after the grid and the preview and before the picker layer.
        super.m_88315_(graphics, mouseX, mouseY, partial);

        // The VARIANTS picker paints over everything and steals the buttons' hitboxes while it's open
        graphics.m_280168_().m_85836_();
        // Everything up to the matching pop, the picker and the hand-drawn buttons, is translated
        // 200 along z so it layers over what was drawn earlier.
        graphics.m_280168_().m_252880_(0, 0, 200);

        if (pickId != null) {
            float pickMax = Math.max(0, pickRows * (CELL_H + GAP) - GAP - (pGridBottom - pGridTop));
            // The picker target is re-clamped each frame before easing, mirroring the grid's
            // scroll handling.
            pickTarget = Mth.m_14036_(pickTarget, 0, pickMax);
            pickScroll += (pickTarget - pickScroll) * 0.35f;
            if (Math.abs(pickTarget - pickScroll) < 0.05f) pickScroll = pickTarget;
            // Dim the whole screen so the picker reads as a layer sitting on top of this one
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0000000);
            graphics.m_280024_(pLeft, pTop, pRight, pBottom, 0xF0101828, 0xF0060A12);
            graphics.m_280509_(pLeft, pTop, pRight, pTop + 1, 0xFF3A4668);
            graphics.m_280509_(pLeft, pBottom - 1, pRight, pBottom, 0xFF3A4668);
            graphics.m_280509_(pLeft, pTop, pLeft + 1, pBottom, 0xFF3A4668);
            graphics.m_280509_(pRight - 1, pTop, pRight, pBottom, 0xFF3A4668);
            graphics.m_280509_(pLeft + 1, pTop + 1, pRight - 1, pTop + 3, 0xFF000000 | pickAccent);

            int pcx = (pLeft + pRight) / 2;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(pcx, pTop + 10, 0);
            graphics.m_280168_().m_85841_(1.2f, 1.2f, 1f);
            graphics.m_280137_(this.f_96547_, this.f_96547_.m_92834_(pickName, (int) ((pRight - pLeft - 12) / 1.2f)),
                0, 0, 0xFFFFFF);
            graphics.m_280168_().m_85849_();
            graphics.m_280137_(this.f_96547_, "Choose a variant", pcx, pTop + 25, 0x7C86A0);

            // Index in pickOptions under the cursor, or -1; the same test the picker click handler
            // uses.
            int hoverPick = -1;
            if (mouseX >= pLeft && mouseX < pRight && mouseY >= pGridTop && mouseY < pGridBottom) {
                double relX = mouseX - pGridX0;
                double relY = mouseY - pGridTop + pickScroll;
                if (relX >= 0 && relY >= 0) {
                    int hc = (int) (relX / (CELL_W + GAP));
                    int hr = (int) (relY / (CELL_H + GAP));
                    if (hc < pickCols && relX % (CELL_W + GAP) < CELL_W && relY % (CELL_H + GAP) < CELL_H
                        && hr * pickCols + hc < pickOptions.size()) {
                        hoverPick = hr * pickCols + hc;
                    }
                }
            }

            graphics.m_280588_(pLeft + 1, pGridTop, pRight - 1, pGridBottom);
            for (int i = 0; i < pickOptions.size(); i++) {
                int row = i / pickCols, col = i % pickCols;
                int x = pGridX0 + col * (CELL_W + GAP);
                int y = pGridTop + row * (CELL_H + GAP) - Math.round(pickScroll);
                if (y + CELL_H < pGridTop || y > pGridBottom) continue;
                CompoundTag nbt = pickOptions.get(i);
                // An option is active when the player is morphed into pickId with an equal tag;
                // the empty first option matches an empty current.nbt.
                boolean isActive = (null != current && current.target && pickId.equals(current.type)
                    && nbt.equals(current.nbt));
                boolean isHovered = i == hoverPick;
                graphics.m_280024_(x, y, x + CELL_W, y + CELL_H,
                    isHovered ? 0xE0303A5A : 0xD0141A28, isHovered ? 0xE01C2236 : 0xD00A0E18);
                int border = isActive ? 0xFF55FFFF : isHovered ? 0xFFE0E6FF : 0xFF2C3446;
                graphics.m_280509_(x, y, x + CELL_W, y + 1, border);
                graphics.m_280509_(x, y + CELL_H - 1, x + CELL_W, y + CELL_H, border);
                graphics.m_280509_(x, y, x + 1, y + CELL_H, border);
                graphics.m_280509_(x + CELL_W - 1, y, x + CELL_W, y + CELL_H, border);
                graphics.m_280509_(x + 1, y + 1, x + CELL_W - 1, y + 3, 0xFF000000 | pickAccent);

                //A dummy configured the way this variant looks
                String key = pickId + "|" + nbt;
                LivingEntity variantDummy = variantDummies.get(key);
                // containsKey tells "never tried" apart from a cached null, so a failed build is
                // attempted only once per key.
                if (variantDummy == null && !variantDummies.containsKey(key)
                    && null != this.f_96541_ && null != this.f_96541_.f_91073_) {
                    try {
                        Entity made = BuiltInRegistries.f_256780_.m_7745_(ResourceLocation.m_135820_(pickId))
                            .m_20615_(this.f_96541_.f_91073_);
                        if (made instanceof LivingEntity living) {
                            // For a variant, the fresh entity is written into a tag with m_20240_,
                            // the variant's keys are merged over it with m_128391_, and the result
                            // is loaded back with m_20258_. The plain option skips this step.
                            if (!nbt.m_128456_()) {
                                CompoundTag merged = living.m_20240_(new CompoundTag());
                                merged.m_128391_(nbt);
                                living.m_20258_(merged);
                            }
                            variantDummy = living;
                        }
                    } catch (RuntimeException ignored) {
                    }
                    variantDummies.put(key, variantDummy);
                }
                if (variantDummy != null) {
                    int cx = x + CELL_W / 2;
                    int feet = y + CELL_H - 20;
                    float yaw = isHovered ? (float) Math.atan((cx - mouseX) / 40f) : idle * 0.25f;
                    float pitch = isHovered ? (float) Math.atan((feet - 25 - mouseY) / 40f) : 0f;
                    graphics.m_280588_(Math.max(x + 1, pLeft + 1), Math.max(y + 3, pGridTop),
                        Math.min(x + CELL_W - 1, pRight - 1), Math.min(y + CELL_H - 14, pGridBottom));
                    drawModel(graphics, variantDummy, cx, feet, isHovered ? 50 : 44, yaw, pitch);
                    graphics.m_280618_();
                }

                // Label comes from MorphVariants.label for this option's tag, fitted to CELL_W - 4
                // with m_92834_.
                graphics.m_280137_(this.f_96547_,
                    this.f_96547_.m_92834_(MorphVariants.label(nbt), CELL_W - 4),
                    x + CELL_W / 2, y + CELL_H - 12, isActive ? 0x55FFFF : 0xFFFFFF);
            }
            graphics.m_280618_();

            if (pickMax > 0) {
                int trackH = pGridBottom - pGridTop;
                int barH = Math.max(16, (int) (trackH * trackH / (trackH + pickMax)));
                int barY = pGridTop + (int) ((trackH - barH) * (pickScroll / pickMax));
                graphics.m_280509_(pRight - 5, pGridTop, pRight - 2, pGridBottom, 0x40FFFFFF);
                graphics.m_280509_(pRight - 5, barY, pRight - 2, barY + barH, 0xCCB8C4DA);
            }
        }

        // While the picker is open only Back is drawn, matching the click handler, which ignores
        // the grid buttons then.
        List<Btn> drawn = pickId == null ? buttons : (backButton == null ? List.of() : List.of(backButton));
        for (Btn b : drawn) {
            boolean over = mouseX >= b.x() && mouseX < b.x() + b.w() && mouseY >= b.y() && mouseY < b.y() + b.h();
            graphics.m_280024_(b.x(), b.y(), b.x() + b.w(), b.y() + b.h(),
                over ? 0xE0303A5A : 0xD0141A28,
                over ? 0xE01C2236 : 0xD00A0E18);
            int edge = over ? 0xFFE0E6FF : 0xFF2C3446;
            graphics.m_280509_(b.x(), b.y(), b.x() + b.w(), b.y() + 1, edge);
            graphics.m_280509_(b.x(), b.y() + b.h() - 1, b.x() + b.w(), b.y() + b.h(), edge);
            graphics.m_280509_(b.x(), b.y(), b.x() + 1, b.y() + b.h(), edge);
            graphics.m_280509_(b.x() + b.w() - 1, b.y(), b.x() + b.w(), b.y() + b.h(), edge);

            graphics.m_280137_(this.f_96547_, b.label().get(), b.x() + b.w() / 2, b.y() + (b.h() - 8) / 2,
                over ? 0xFFFFFF : 0xB8C4DA);
        }
        graphics.m_280168_().m_85849_();


        // ...then the tooltip, so it doesn't sit behind the panel we just painted
        if (pickId != null) {
            // Finds the card under the cursor, limited to the visible picker rows, and draws its
            // label as a tooltip at the cursor; the first match ends the search.
            for (int i = 0; i < pickOptions.size(); i++) {
                int x = pGridX0 + (i % pickCols) * (CELL_W + GAP);
                int y = pGridTop + (i / pickCols) * (CELL_H + GAP) - Math.round(pickScroll);
                if (mouseX >= x && mouseX < x + CELL_W && mouseY >= Math.max(y, pGridTop)
                    && mouseY < Math.min(y + CELL_H, pGridBottom) && mouseY >= y) {
                    graphics.m_280557_(this.f_96547_, Component.m_237113_(MorphVariants.label(pickOptions.get(i))), mouseX, mouseY);
                    break;
                }
            }
        }
    }

    // Side panel with details of the hovered mob or the current morph
    private void renderPreview(GuiGraphics graphics, int mouseX, int mouseY, int hovered, String active, float idle) {
        // The panel runs from 10 pixels right of the grid to 12 from the right edge; m_88315_
        // calls this only when hasPreview holds.
        int left = gridRight + 10;
        int right = this.f_96543_ - 12;
        int top = 28;
        int bottom = this.f_96544_ - 38;
        graphics.m_280024_(left, top, right, bottom, 0xB0101828, 0xB0060A12);
        graphics.m_280509_(left, top, right, top + 1, 0xFF3A4668);
        graphics.m_280509_(left, bottom - 1, right, bottom, 0xFF3A4668);
        graphics.m_280509_(left, top, left + 1, bottom, 0xFF3A4668);
        graphics.m_280509_(right - 1, top, right, bottom, 0xFF3A4668);

        //Whatever the mouse is on, or your current form while nothing is
        Entry focus = null;
        // A hovered card wins. Otherwise the active id is looked up in all, and if it is not found
        // the panel shows only the prompt.
        boolean isHover = hovered >= 0;
        if (isHover) {
            focus = shown.get(hovered);
        } else if (!active.isEmpty()) {
            for (Entry e : all) {
                if (e.id.equals(active)) focus = e;
            }
        }

        int cx = (left + right) / 2;
        if (focus == null) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_("Hover a mob"), cx, (top + bottom) / 2 - 4, 0x7C86A0);
            return;
        }

        int accent = colorOf(focus.category);
        graphics.m_280509_(left + 1, top + 1, right - 1, top + 3, 0xFF000000 | accent);

        LivingEntity dummy = dummyFor(focus.id, focus.type);
        if (dummy != null) {
            graphics.m_280588_(left + 1, top + 4, right - 1, bottom - 70);
            // Larger model than the cards: fit 110, feet 82 pixels above the bottom, slow idle
            // sway and no pitch.
            drawModel(graphics, dummy, cx, bottom - 82, 110, idle * 0.9f, 0f);
            graphics.m_280618_();
        }

        // The name again, but bigger, since this card is wide enough to carry it
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cx, bottom - 64, 0);
        graphics.m_280168_().m_85841_(1.2f, 1.2f, 1f);
        graphics.m_280137_(this.f_96547_, this.f_96547_.m_92834_(focus.name, (int) ((right - left - 8) / 1.2f)),
            0, 0, 0xFFFFFF);
        graphics.m_280168_().m_85849_();

        graphics.m_280137_(this.f_96547_, this.f_96547_.m_92834_(focus.id, right - left - 8),
            cx, bottom - 50, 0x7C86A0);
        graphics.m_280137_(this.f_96547_, labelOf(focus.category), cx, bottom - 38, accent);

        if (dummy != null) {
            // The m_21233_ value is cast to int, so 19.5 shows as 19; the size reads m_20205_ x
            // m_20206_ to one decimal.
            String info = "Health " + (int) dummy.m_21233_()
                + "   Size " + String.format(Locale.ROOT, "%.1f x %.1f", dummy.m_20205_(), dummy.m_20206_());
            graphics.m_280137_(this.f_96547_, this.f_96547_.m_92834_(info, right - left - 6),
                cx, bottom - 26, 0xB8C4DA);
        }

        // Shows "Current morph" for the active form and "Click to morph" for any other hovered
        // mob.
        boolean isActive = focus.id.equals(active);
        graphics.m_280137_(this.f_96547_, isActive ? "Current morph" : (isHover ? "Click to morph" : ""), cx,
            bottom - 13, isActive ? 0x55FFFF : 0x9AE6A0);
    }
}
