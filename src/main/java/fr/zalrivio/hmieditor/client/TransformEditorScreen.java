/*
 * Edits the position, rotation and scale transform of the item the local player is holding, and
 * shows each change live by handing the working transform to ItemTransformStore while the screen
 * is open. On the first init, beginSession snapshots the stored transform as original and copies
 * it into working; each NumericControl row then reads and writes one field of working through a
 * getter and setter. Every edit goes through NumericControl.setValue, which clamps, rounds,
 * resyncs the row's widgets and refreshes the Save button. Save either stores or removes the entry
 * and then persists the store. Cancel, Escape, or removal of the screen without finishing restores
 * the original snapshot.
 */
package fr.zalrivio.hmieditor.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class TransformEditorScreen extends Screen {
    private static final int PANEL = 0xF0181C22;
    private static final int BORDER = 0xFF39424D;
    private static final int ACCENT = 0xFF62C6B7;
    private static final int TEXT = 0xFFF2F5F7;
    private static final int MUTED = 0xFF929CA8;
    private static final int WARNING = 0xFFF2B766;
    private static final int ERROR = 0xFFFF6B6B;

    /**
     * Screen returned to by every close path.
     */
    private final Screen previous;
    private final List<NumericControl> controls = new ArrayList<>();

    private ItemStack editedStack = ItemStack.EMPTY;
    private String itemId;
    /**
     * Snapshot taken at session start, used to revert and to decide dirtiness; working is the copy
     * the controls mutate.
     */
    private Transform original = Transform.defaults();
    private Transform working = Transform.defaults();
    /**
     * Whether the store held an entry before editing; restoreOriginal uses it to choose between
     * put and remove, and isDirty compares against it.
     */
    private boolean originalPresent;
    /**
     * init runs again on resize, so the session is captured only once; re-running beginSession
     * would snapshot the live edits as the original.
     */
    private boolean sessionInitialized;
    /**
     * Set by Save, Cancel and Close so that removed() does not revert after a deliberate exit.
     */
    private boolean finished;
    private boolean saveFailed;

    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int editorX;
    private int editorWidth;

    private Button saveButton;

    public TransformEditorScreen(Screen previous) {
        super(Component.translatable("hmieditor.screen.title"));
        this.previous = previous;
    }

    @Override
    protected void init() {
        // init can run more than once for the same screen, so stale rows are dropped before new
        // widgets are built.
        controls.clear();
        if (!sessionInitialized) {
            beginSession();
        }

        calculateLayout();

        // With no editable item only a centred Close button is built, and render shows the
        // empty-state text instead.
        if (itemId == null) {
            addRenderableWidget(Button.builder(Component.translatable("hmieditor.button.close"),
                            button -> closeWithoutChanges())
                    .bounds(panelX + panelWidth / 2 - 55, panelY + panelHeight - 34, 110, 20)
                    .build());
            return;
        }

        // Below 285 px section headers are skipped and rows pack tightly; for example, at height
        // 300 (compact only) rows start at panelY + 54 with a 20 px step and a 6 px gap before
        // each section.
        boolean ultraCompact = height < 285;
        boolean compact = height < 330;
        final int firstHeaderY = panelY + (compact ? 42 : 60);
        final int firstRowY = ultraCompact ? panelY + 32 : firstHeaderY + 12;
        final int rowStep = ultraCompact ? 18 : compact ? 20 : 23;
        final int sectionGap = ultraCompact ? 0 : compact ? 6 : 14;

        int y = firstRowY;
        addControl(y, "hmieditor.field.x", -2.0, 2.0, 0.01, () -> working.x, value -> working.x = value);
        addControl(y += rowStep, "hmieditor.field.y", -2.0, 2.0, 0.01, () -> working.y, value -> working.y = value);
        addControl(y += rowStep, "hmieditor.field.z", -2.0, 2.0, 0.01, () -> working.z, value -> working.z = value);

        // These header positions must match renderSectionLabels, which recomputes them
        // independently.
        final int rotationHeaderY = y + rowStep + sectionGap;
        // In ultra-compact mode no header space is reserved, so rotation rows follow the position
        // rows directly.
        y = ultraCompact ? y + rowStep : rotationHeaderY + 12;
        addControl(y, "hmieditor.field.rot_x", -180.0, 180.0, 1.0, () -> working.rotX, value -> working.rotX = value);
        addControl(y += rowStep, "hmieditor.field.rot_y", -180.0, 180.0, 1.0, () -> working.rotY, value -> working.rotY = value);
        addControl(y += rowStep, "hmieditor.field.rot_z", -180.0, 180.0, 1.0, () -> working.rotZ, value -> working.rotZ = value);

        final int scaleHeaderY = y + rowStep + sectionGap;
        addControl(ultraCompact ? y + rowStep : scaleHeaderY + 12, "hmieditor.field.scale",
                0.1, 3.0, 0.05, () -> working.scale, value -> working.scale = value);

        final int actionY = panelY + panelHeight - 30;
        addRenderableWidget(Button.builder(Component.translatable("hmieditor.button.reset"),
                        button -> resetWorking())
                .bounds(editorX, actionY, Math.min(106, editorWidth / 3), 20)
                .tooltip(Tooltip.create(Component.translatable("hmieditor.tooltip.reset")))
                .build());

        // Cancel and Save are right-aligned with a 6 px gap, while Reset sits at the left edge of
        // the same row.
        final int cancelWidth = Math.min(92, editorWidth / 4);
        final int saveWidth = Math.min(104, editorWidth / 3);
        final int right = editorX + editorWidth;
        addRenderableWidget(Button.builder(Component.translatable("hmieditor.button.cancel"),
                        button -> cancelAndClose())
                .bounds(right - saveWidth - cancelWidth - 6, actionY, cancelWidth, 20)
                .build());
        saveButton = addRenderableWidget(Button.builder(Component.translatable("hmieditor.button.save"),
                        button -> saveAndClose())
                .bounds(right - saveWidth, actionY, saveWidth, 20)
                .build());
        // Save starts inactive when the loaded transform needs no change to the store.
        updateButtonState();
    }

    /**
     * The main hand is preferred and the off-hand is used only when the main hand is empty; the
     * stack is copied so the header icon stays fixed during the session.
     */
    private void beginSession() {
        sessionInitialized = true;
        ItemTransformStore.load();

        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        final ItemStack mainHand = minecraft.player.getMainHandItem();
        final ItemStack offHand = minecraft.player.getOffhandItem();
        editedStack = !mainHand.isEmpty() ? mainHand.copy() : offHand.copy();
        itemId = ItemTransformStore.itemId(editedStack);
        if (itemId == null) {
            return;
        }

        originalPresent = ItemTransformStore.contains(itemId);
        // Both original and working are separate copies, so edits to working never alter the
        // snapshot.
        original = ItemTransformStore.get(itemId)
                .map(Transform::copy)
                .orElseGet(Transform::defaults);
        working = original.copy();

        // Apply the live session value immediately. Saving happens only on the Save button.
        ItemTransformStore.put(itemId, working);
    }

    private void calculateLayout() {
        // The panel sits at the left edge; at width 800 it is clamp(400, 280, 520) = 400 wide, at
        // width 400 it is max(228, 384) = 384 wide, and at height 300 it is 280 tall with panelY =
        // 10.
        panelWidth = width >= 560 ? Mth.clamp(width / 2, 280, 520) : Math.max(228, width - 16);
        boolean compact = height < 330;
        panelHeight = compact ? Math.min(280, height - 8) : Math.min(326, height - 12);
        panelX = 8;
        panelY = Math.max(4, (height - panelHeight) / 2);
        editorX = panelX + 14;
        editorWidth = panelWidth - 28;
    }

    private void addControl(int y, String labelKey, double minimum, double maximum, double step,
            DoubleSupplier getter, DoubleConsumer setter) {
        NumericControl control = new NumericControl(editorX, y, editorWidth, labelKey,
                minimum, maximum, step, getter, setter);
        controls.add(control);
        control.addWidgets();
    }

    /**
     * The controls' getters and setters read the working field each time, so replacing the object
     * is enough, after which every row is resynced from the new defaults.
     */
    private void resetWorking() {
        working = Transform.defaults();
        ItemTransformStore.put(itemId, working);
        controls.forEach(NumericControl::syncFromModel);
        saveFailed = false;
        updateButtonState();
    }

    private void valueChanged() {
        saveFailed = false;
        updateButtonState();
    }

    private void updateButtonState() {
        if (saveButton != null) {
            saveButton.active = isDirty();
        }
    }

    /**
     * Dirty means Save would change the store: an all-default transform would remove the entry, so
     * a change in presence counts, and otherwise only approximate value differences count; for
     * example, absent original with default working is clean, while absent original with x = 0.5
     * is dirty.
     */
    private boolean isDirty() {
        if (itemId == null) {
            return false;
        }
        final boolean shouldPersist = !working.isDefault();
        if (originalPresent != shouldPersist) {
            return true;
        }
        return originalPresent && !working.approximatelyEquals(original);
    }

    private void saveAndClose() {
        working.sanitized();
        // A default transform is stored as no entry rather than an explicit default one.
        if (working.isDefault()) {
            ItemTransformStore.remove(itemId);
        } else {
            ItemTransformStore.put(itemId, working);
        }

        // On a failed write the screen stays open with the error status, keeping the live values
        // so the user can retry.
        if (!ItemTransformStore.save()) {
            saveFailed = true;
            updateButtonState();
            return;
        }
        finished = true;
        minecraft.setScreen(previous);
    }

    private void cancelAndClose() {
        restoreOriginal();
        finished = true;
        minecraft.setScreen(previous);
    }

    /**
     * Used when no item is edited, so there is nothing to revert.
     */
    private void closeWithoutChanges() {
        finished = true;
        minecraft.setScreen(previous);
    }

    /**
     * A fresh copy is stored so the store never shares the original snapshot object.
     */
    private void restoreOriginal() {
        if (itemId == null) {
            return;
        }
        if (originalPresent) {
            ItemTransformStore.put(itemId, original.copy());
        } else {
            ItemTransformStore.remove(itemId);
        }
    }

    /**
     * Escape reaches here, so leaving with it behaves like Cancel whenever an item is being
     * edited.
     */
    @Override
    public void onClose() {
        if (itemId == null) {
            closeWithoutChanges();
        } else {
            cancelAndClose();
        }
    }

    @Override
    public void removed() {
        if (!finished) {
            // Fallback when the screen is removed without Cancel/Save: revert the live changes.
            restoreOriginal();
            // Marking finished keeps a second removal from reverting again.
            finished = true;
        }
    }

    /**
     * The game keeps running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Left empty: no background is drawn behind the panel.
    }

    /**
     * The panel and text are drawn before super.render so the widgets appear on top of them.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawPanel(graphics);
        if (itemId == null) {
            renderEmptyState(graphics);
        } else {
            renderHeader(graphics);
            renderSectionLabels(graphics);
            controls.forEach(control -> control.renderLabel(graphics, font));
            renderStatus(graphics);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a translucent shadow offset 4 px right and down, the panel fill, a 1 px border and a 3
     * px accent strip along the left edge.
     */
    private void drawPanel(GuiGraphics graphics) {
        graphics.fill(panelX + panelWidth, panelY + 4, panelX + panelWidth + 4, panelY + panelHeight + 4, 0x66000000);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, BORDER);
        graphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, BORDER);
        graphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, BORDER);
        graphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, BORDER);
        graphics.fill(panelX, panelY, panelX + 3, panelY + panelHeight, ACCENT);
    }

    private void renderHeader(GuiGraphics graphics) {
        final int titleY = panelY + 10;
        graphics.drawString(font, title, editorX, titleY, TEXT, false);
        graphics.drawString(font, Component.translatable("hmieditor.screen.subtitle"),
                editorX, titleY + 12, MUTED, false);

        final int itemX = editorX + editorWidth - 18;
        graphics.renderItem(editedStack, itemX, titleY + 1);
    }

    /**
     * Example for the non-compact layout: the first header is at panelY + 60, rows start at +72,
     * and the rotation header is at 72 + 3 × 23 + 14 = panelY + 155, matching what init computes.
     */
    private void renderSectionLabels(GuiGraphics graphics) {
        if (height < 285) {
            return;
        }
        final boolean compact = height < 330;
        final int rowStep = compact ? 20 : 23;
        final int sectionGap = compact ? 6 : 14;
        final int firstHeaderY = panelY + (compact ? 42 : 60);
        final int firstRowY = firstHeaderY + 12;
        final int rotationHeaderY = firstRowY + rowStep * 3 + sectionGap;
        final int scaleHeaderY = rotationHeaderY + 12 + rowStep * 3 + sectionGap;

        drawSectionLabel(graphics, "hmieditor.section.position", firstHeaderY);
        drawSectionLabel(graphics, "hmieditor.section.rotation", rotationHeaderY);
        drawSectionLabel(graphics, "hmieditor.section.scale", scaleHeaderY);
    }

    /**
     * A divider runs from 7 px after the label text to the right edge, and only when there is room
     * for it.
     */
    private void drawSectionLabel(GuiGraphics graphics, String key, int y) {
        final Component label = Component.translatable(key);
        graphics.drawString(font, label, editorX, y, ACCENT, false);
        final int lineStart = editorX + font.width(label) + 7;
        if (lineStart < editorX + editorWidth) {
            graphics.fill(lineStart, y + 4, editorX + editorWidth, y + 5, 0xFF2D353E);
        }
    }

    /**
     * The failure message takes priority over unsaved, which takes priority over saved; the line
     * sits 11 px above the action buttons and is hidden in ultra-compact mode.
     */
    private void renderStatus(GuiGraphics graphics) {
        if (height < 285) {
            return;
        }
        final Component status;
        final int color;
        if (saveFailed) {
            status = Component.translatable("hmieditor.status.failed");
            color = ERROR;
        } else if (isDirty()) {
            status = Component.translatable("hmieditor.status.unsaved");
            color = WARNING;
        } else {
            status = Component.translatable("hmieditor.status.saved");
            color = MUTED;
        }
        final int actionY = panelY + panelHeight - 30;
        graphics.drawString(font, status, editorX, actionY - 11, color, false);
    }

    /**
     * The body text is wrapped to at least 120 px and drawn on 11 px lines below the title.
     */
    private void renderEmptyState(GuiGraphics graphics) {
        final int centerX = panelX + panelWidth / 2;
        final int centerY = panelY + panelHeight / 2 - 12;
        graphics.drawCenteredString(font, Component.translatable("hmieditor.no_item.title"), centerX, centerY, TEXT);
        final List<FormattedCharSequence> lines = font.split(Component.translatable("hmieditor.no_item.body"), Math.max(120, panelWidth - 40));
        for (int index = 0; index < lines.size(); index++) {
            graphics.drawCenteredString(font, lines.get(index), centerX, centerY + 18 + index * 11, MUTED);
        }
    }

    /**
     * One editable row that binds a slider, a text field and minus/plus buttons to a single value
     * through getter and setter; the syncing flag stops programmatic text updates from feeding
     * back through the field's responder.
     */
    private final class NumericControl {
        private final int x;
        private final int y;
        private final int width;
        private final String labelKey;
        private final double minimum;
        private final double maximum;
        private final double step;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;

        private EditBox field;
        private ValueSlider slider;
        private boolean syncing;

        private NumericControl(int x, int y, int width, String labelKey, double minimum, double maximum, double step,
                DoubleSupplier getter, DoubleConsumer setter) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.labelKey = labelKey;
            this.minimum = minimum;
            this.maximum = maximum;
            this.step = step;
            this.getter = getter;
            this.setter = setter;
        }

        /**
         * Widgets are placed right to left, and the slider fills the space between the label and
         * the minus button; at width 300 that gives a 133 px slider, and it is omitted entirely
         * below 56 px.
         */
        private void addWidgets() {
            final int labelWidth = width < 300 ? 42 : 52;
            final int buttonWidth = 18;
            final int fieldWidth = width < 300 ? 56 : 64;
            final int plusX = x + width - buttonWidth;
            final int fieldX = plusX - fieldWidth - 4;
            final int minusX = fieldX - buttonWidth - 4;
            final int sliderX = x + labelWidth;
            final int sliderWidth = minusX - sliderX - 7;
            if (sliderWidth >= 56) {
                slider = addRenderableWidget(new ValueSlider(sliderX, y, sliderWidth, 18, this));
            }

            field = new EditBox(font, fieldX, y, fieldWidth, 18, Component.translatable(labelKey));
            field.setMaxLength(12);
            field.setFilter(NumericControl::isValidNumberInput);
            field.setValue(format(getter.getAsDouble()));
            field.setResponder(this::fieldChanged);
            addRenderableWidget(field);

            // The step appears in the button tooltips, e.g. 0.01 as "0.01" and 1.0 as "1".
            final var stepLabel = format(step);
            addRenderableWidget(Button.builder(Component.literal("-"), button -> adjust(-step))
                    .bounds(minusX, y, buttonWidth, 18)
                    .tooltip(Tooltip.create(Component.translatable("hmieditor.tooltip.decrease", stepLabel)))
                    .build());
            addRenderableWidget(Button.builder(Component.literal("+"), button -> adjust(step))
                    .bounds(plusX, y, buttonWidth, 18)
                    .tooltip(Tooltip.create(Component.translatable("hmieditor.tooltip.increase", stepLabel)))
                    .build());
        }

        private void renderLabel(GuiGraphics graphics, Font font) {
            graphics.drawString(font, Component.translatable(labelKey), x, y + 5, TEXT, false);
        }

        /**
         * A lone sign or separator passes the filter but is not a number, so it is skipped; a
         * comma is treated as a decimal point.
         */
        private void fieldChanged(String value) {
            if (syncing || value.isBlank() || value.equals("-") || value.equals("+")
                    || value.equals(".") || value.equals(",")) {
                return;
            }
            try {
                // refreshField is false so the user's text is not rewritten mid-typing, for
                // example "1.50" staying as typed instead of becoming "1.5".
                setValue(Double.parseDouble(value.replace(',', '.')), false);
            } catch (NumberFormatException ignored) {
                // The input filter lets incomplete numbers through; they are ignored
                // until the text parses as a number.
            }
        }

        /**
         * Steps from the current model value, so clamping keeps repeated presses at the bounds;
         * scale 0.1 minus 0.05 stays at 0.1.
         */
        private void adjust(double amount) {
            setValue(getter.getAsDouble() + amount, true);
        }

        private void setFromSlider(double value) {
            setValue(value, true);
        }

        /**
         * Clamps to the row's range and then rounds to three decimals, so 0.1 + 0.05, which yields
         * 0.15000000000000002, is stored as 0.15.
         */
        private void setValue(double value, boolean refreshField) {
            double clamped = Mth.clamp(value, minimum, maximum);
            clamped = Math.round(clamped * 1000.0) / 1000.0;
            setter.accept(clamped);
            if (refreshField) {
                syncField();
            }
            if (slider != null) {
                slider.syncFromModel();
            }
            TransformEditorScreen.this.valueChanged();
        }

        /**
         * Called after a reset to push the model value into both widgets without reporting a
         * change.
         */
        private void syncFromModel() {
            syncField();
            if (slider != null) {
                slider.syncFromModel();
            }
        }

        /**
         * syncing makes fieldChanged return early; without it the setValue call here would parse
         * the text back and call setValue again.
         */
        private void syncField() {
            syncing = true;
            field.setValue(format(getter.getAsDouble()));
            syncing = false;
        }

        /**
         * Accepts an optional sign followed by digits with an optional separator and fraction, a
         * separator-led fraction, or nothing, so partial inputs such as "", "-", "1." and ",5" can
         * be typed.
         */
        private static boolean isValidNumberInput(String value) {
            return value.matches("[-+]?([0-9]+([.,][0-9]*)?|[.,][0-9]*)?");
        }
    }

    /**
     * Maps the slider's 0 to 1 position linearly onto the owner's minimum to maximum range.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final NumericControl owner;

        private ValueSlider(int x, int y, int width, int height, NumericControl owner) {
            super(x, y, width, height, Component.empty(), 0.0);
            this.owner = owner;
            syncFromModel();
        }

        private void syncFromModel() {
            // Assigns the position directly, so applyValue does not fire and no change is
            // reported; for example, rotation -90 on the range -180 to 180 gives 0.25.
            value = Mth.clamp((owner.getter.getAsDouble() - owner.minimum) / (owner.maximum - owner.minimum), 0.0, 1.0);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The slider shows no text, because the row label is drawn separately by renderLabel.
            setMessage(Component.empty());
        }

        @Override
        protected void applyValue() {
            // Position 0.5 on the range -2 to 2 gives 0; setValue then rounds the result and
            // updates the text field.
            owner.setFromSlider(owner.minimum + value * (owner.maximum - owner.minimum));
        }
    }

    /**
     * Values within 0.0005 of zero become 0 so "-0" is never shown, and Locale.ROOT keeps the dot
     * separator; trailing zeros and a trailing dot are stripped, giving "1.25" for 1.25, "2" for
     * 2.0 and "10" for 10.0.
     */
    private static String format(double value) {
        final double normalized = Math.abs(value) < 0.0005 ? 0.0 : value;
        final String text = String.format(Locale.ROOT, "%.3f", normalized);
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
