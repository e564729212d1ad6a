/*
 * Lets a player edit one EvoNpcEntity from a chest grid in which slots 20 and 24 accept a name
 * item and a skin item and the other grid slots act as buttons handled in clicked. Button clicks
 * change the npc at once (rotation, teleport, role cycling, random name, default skin, buyer
 * refresh, two-step delete), while the two input items take effect only when apply runs, from the
 * Apply or Close button. fill draws the labels and is called again whenever deleteArmed or the
 * role changes, since some labels depend on them. When the menu is removed, items left in the
 * input slots are handed back to the player.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.item.NpcEggItem;

import java.text.Normalizer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;

public final class NpcConfigMenu extends BaseGuiMenu {
    /**
     * Only these two grid slots are ordinary slots; fill skips them so items the player placed
     * there survive a redraw.
     */
    private static final int NAME_SLOT = 20;
    private static final int SKIN_SLOT = 24;

    private final SimpleContainer gui = new SimpleContainer(54);
    private final EvoNpcEntity npc;
    private final ServerPlayer player;
    /**
     * Once set by the first click on slot 41 it stays true for this menu, and the next click on
     * that slot discards the npc.
     */
    private boolean deleteArmed;

    public NpcConfigMenu(int id, Inventory inv, EvoNpcEntity npc) {
        super(MenuType.GENERIC_9x6, id);
        this.npc = npc;
        this.player = (ServerPlayer) inv.player;
        for (int i = 0; i < 54; i++) {
            boolean editable = i == NAME_SLOT || i == SKIN_SLOT;
            addSlot(editable ? new Slot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18) : new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        addPlayerInventory(inv, 139);
        fill();
    }

    private void fill() {
        for (int i = 0; i < 54; i++) if (i != NAME_SLOT && i != SKIN_SLOT) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        gui.setItem(4, MenuUtil.namedLiteral(Items.PLAYER_HEAD, "Configuration NPC"));
        gui.setItem(19, MenuUtil.namedLiteral(Items.NAME_TAG, "Nom: placer un badge renomme"));
        gui.setItem(23, MenuUtil.namedLiteral(Items.WRITABLE_BOOK, "Skin: papier pseudo:Nom ou livre avec URL"));
        gui.setItem(29, MenuUtil.namedLiteral(Items.COMPASS, "Tourner a gauche"));
        gui.setItem(30, MenuUtil.namedLiteral(Items.COMPASS, "Tourner a droite"));
        gui.setItem(31, MenuUtil.namedLiteral(Items.ENDER_PEARL, "Teleporter ici"));
        gui.setItem(32, MenuUtil.namedLiteral(Items.VILLAGER_SPAWN_EGG, "Changer le metier"));
        gui.setItem(38, MenuUtil.namedLiteral(Items.LIME_DYE, "Appliquer"));
        gui.setItem(39, MenuUtil.namedLiteral(Items.SUNFLOWER, "Nouveau nom aleatoire"));
        gui.setItem(40, MenuUtil.namedLiteral(Items.MILK_BUCKET, "Skin par defaut"));
        gui.setItem(41, MenuUtil.namedLiteral(Items.BARRIER, deleteArmed ? "Confirmer suppression" : "Supprimer le NPC"));
        // Drawn only for buyer NPCs; after a role change away from buyer, the pane loop in the
        // next fill covers slot 42 again.
        if (npc.isBuyerNpc()) gui.setItem(42, MenuUtil.namedLiteral(Items.CLOCK, "Forcer de nouveaux achats"));
        gui.setItem(49, MenuUtil.namedLiteral(Items.OAK_DOOR, "Fermer"));
    }

    private void apply() {
        ItemStack name = gui.getItem(NAME_SLOT);
        if (!name.isEmpty()) {
            String value = sanitizeName(name.getHoverName().getString());
            // A value equal to the item's default name is treated as an unrenamed item and
            // ignored, as is a value that sanitizing left blank.
            if (!value.isBlank() && !value.equals(name.getItem().getDescription().getString())) {
                npc.setCustomName(Component.literal(value));
                npc.setCustomNameVisible(true);
            }
        }
        ItemStack skin = gui.getItem(SKIN_SLOT);
        if (!skin.isEmpty()) {
            String value = readSkinValue(skin);
            // Prefix checks ignore case: "Pseudo: Steve" becomes a USERNAME skin "Steve", a bare
            // http or https link is passed whole as a URL, and any other non-blank text only
            // triggers a warning without changing the skin.
            if (value.regionMatches(true, 0, "pseudo:", 0, 7)) npc.setSkin("USERNAME", value.substring(7).trim());
            else if (value.regionMatches(true, 0, "url:", 0, 4)) npc.setSkin("URL", value.substring(4).trim());
            else if (value.regionMatches(true, 0, "https://", 0, 8) || value.regionMatches(true, 0, "http://", 0, 7)) npc.setSkin("URL", value);
            else if (!value.isBlank()) player.displayClientMessage(Component.literal("Skin invalide : utilise pseudo:Nom ou colle une URL dans un livre."), true);
        }
        // Persistence is requested on every apply, even when neither input slot held anything.
        npc.setPersistenceRequired();
        player.displayClientMessage(Component.literal("Configuration enregistree."), true);
    }

    // First non-blank book page, otherwise the item's display name.
    private static String readSkinValue(ItemStack stack) {
        WritableBookContent writable = stack.get(DataComponents.WRITABLE_BOOK_CONTENT);
        if (writable != null) {
            // Only the first page is checked; if it is blank, the lookup moves on to written-book
            // content and then to the hover name.
            String firstPage = writable.getPages(false).findFirst().orElse("");
            if (!firstPage.isBlank()) return firstPage.trim();
        }
        WrittenBookContent written = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (written != null) {
            Component firstPage = written.getPages(false).stream().findFirst().orElse(Component.empty());
            String text = firstPage.getString();
            if (!text.isBlank()) return text.trim();
        }
        return stack.getHoverName().getString().trim();
    }

    private static String sanitizeName(String input) {
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // removed; null input is read as an empty string.
        String normalized = Normalizer.normalize(input == null ? "" : input, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        // Anything other than ASCII letters, digits, space, underscore or hyphen is dropped and
        // whitespace runs collapse: "Sir  Léon!" ends as "Sir Leon".
        return normalized.replaceAll("[^A-Za-z0-9 _-]", "").replaceAll("\\s+", " ").trim();
    }

    private void randomName() {
        String[] names = {"Aldric", "Borin", "Dorian", "Edgar", "Gaspard", "Hector", "Leon", "Marius", "Nestor", "Oscar", "Victor", "Arthur", "Lucas", "Thomas", "Hugo", "Nathan", "Jules", "Martin"};
        // This switch expression has no default, so a new Role constant needs its own case here or
        // the code will not compile.
        String prefix = switch (npc.getRole()) {
            case BANKER -> "Banquier ";
            case AUCTIONEER -> "Commissaire ";
            case ACCOUNTANT -> "Comptable ";
            case MERCHANT -> "Marchand ";
            case BUYER -> "Racheteur ";
        };
        npc.setCustomName(Component.literal(prefix + names[npc.getRandom().nextInt(names.length)]));
        npc.setCustomNameVisible(true);
    }

    private void cycleRole() {
        NpcEggItem.Role[] roles = NpcEggItem.Role.values();
        // Steps to the next role by ordinal and wraps from the last role back to the first.
        npc.setRole(roles[(npc.getRole().ordinal() + 1) % roles.length]);
        // A role change also resets the skin and picks a new prefixed name matching the new role.
        npc.setSkin("DEFAULT", "");
        randomName();
        // Redrawn so the buyer-only button at slot 42 follows the new role.
        fill();
        player.displayClientMessage(Component.literal("Metier: " + npc.getRole().name()), true);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player p) {
        // Turns the body 45 degrees and aligns the head with it so the npc faces the new
        // direction.
        if (slotId == 29) { npc.setYRot(npc.getYRot() - 45); npc.setYHeadRot(npc.getYRot()); return; }
        if (slotId == 30) { npc.setYRot(npc.getYRot() + 45); npc.setYHeadRot(npc.getYRot()); return; }
        // Moves the npc to the position of the player this menu was opened for.
        if (slotId == 31) { npc.teleportTo(player.getX(), player.getY(), player.getZ()); return; }
        if (slotId == 32) { cycleRole(); return; }
        if (slotId == 38) { apply(); return; }
        if (slotId == 39) { randomName(); return; }
        if (slotId == 40) { npc.setSkin("DEFAULT", ""); player.displayClientMessage(Component.literal("Skin par defaut applique."), true); return; }
        // For a non-buyer npc a click here matches no button and falls through to the inherited
        // handling below.
        if (slotId == 42 && npc.isBuyerNpc()) { npc.forceBuyerRefresh(); player.displayClientMessage(Component.literal("Les 5 achats ont ete renouveles."), true); return; }
        if (slotId == 41) {
            if (!deleteArmed) { deleteArmed = true; fill(); player.displayClientMessage(Component.literal("Clique encore pour confirmer la suppression."), true); }
            else { npc.discard(); p.closeContainer(); }
            return;
        }
        if (slotId == 49) { apply(); p.closeContainer(); return; }
        // Any other slot, including the two input slots and the player's inventory, goes to the
        // inherited click handling.
        super.clicked(slotId, button, clickType, p);
    }

    /**
     * Inputs are handed back before the base removal runs, so placed name tags or books are not
     * lost when the menu closes.
     */
    @Override public void removed(Player p) { returnInput(NAME_SLOT); returnInput(SKIN_SLOT); super.removed(p); }

    private void returnInput(int slot) {
        ItemStack stack = gui.removeItemNoUpdate(slot);
        // Takes the item out of the grid without a change notification; if the inventory does not
        // accept it, it is dropped at the player instead.
        if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
    }

    @Override
    public boolean stillValid(Player viewer) {
        // 256 is 16 squared, so the menu closes once the viewer is 16 blocks or more from the npc
        // or the npc is no longer alive.
        return npc.isAlive() && viewer.distanceToSqr(npc) < 256.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player viewer, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Carries the npc so the menu built on open edits that same entity.
     */
    public record Provider(EvoNpcEntity npc) implements MenuProvider {
        @Override public Component getDisplayName() { return Component.literal("Configuration NPC"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new NpcConfigMenu(id, inv, npc); }
    }
}
