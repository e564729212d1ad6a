/*
 * Server-side auction house browser over EconomyStorage.auctions. apply filters listings by the
 * chosen category and the search text. refresh rebuilds the 36 listing slots for the current page
 * and the control row. clicked turns a listing click into a cancel or a purchase, and control
 * slots into category, paging or navigation. page, cat, search and filtered are shared state that
 * refresh recomputes after each change. The search item in slot 46 is handed back when the menu
 * closes.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public final class AuctionMenu extends BaseGuiMenu {
    /**
     * Slot 45 cycles these categories. "ALL" turns the category filter off; any other entry must
     * equal the listing's category string.
     */
    private static final String[] CATS = {"ALL","BLOCKS","RESOURCES","TOOLS","COMBAT","ARMOR","FOOD","OTHER"};
    private final SimpleContainer gui = new SimpleContainer(54);
    /**
     * page selects a block of 36 entries in filtered, and cat indexes CATS. filtered is rebuilt on
     * each refresh, and listing clicks index into it.
     */
    private final ServerPlayer player; private int page; private int cat; private String search = ""; private List<EconomyStorage.AuctionListing> filtered = new ArrayList<>();

    public AuctionMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        player = (ServerPlayer) inv.player; EconomyStorage.get().remember(player.getUUID(), player.getGameProfile().getName());
        // slot 46 is the free search slot; its item's name filters the listings
        for (int i = 0; i < 54; i++) addSlot(i == 46 ? new Slot(gui,i,8+(i%9)*18,18+(i/9)*18) : new MenuUtil.LockedSlot(gui,i,8+(i%9)*18,18+(i/9)*18));
        addPlayerInventory(inv, 139); refresh();
    }

    /**
     * A listing with no stored category is classified from its item id through categoryFor. Search
     * is a substring match on the lowercased item id, so an item named "Oak Log" searches
     * "oak_log" and keeps any listing whose id contains it. Kept listings stay in auctions order.
     */
    private void apply() { filtered = new ArrayList<>(); for (EconomyStorage.AuctionListing l : EconomyStorage.get().auctions) { String c=l.category==null?EconomyStorage.AuctionListing.categoryFor(l.itemId):l.category; if(!CATS[cat].equals("ALL") && !CATS[cat].equals(c)) continue; if(!search.isEmpty() && !l.itemId.toLowerCase(Locale.ROOT).contains(search)) continue; filtered.add(l); } }
    /**
     * The search text is the lowercased hover name of the item in slot 46, with spaces turned into
     * the underscores of item ids. An empty slot means no search, and the list is refiltered on
     * every refresh.
     */
    private void refresh() { ItemStack s=gui.getItem(46); search = s.isEmpty()?"":s.getHoverName().getString().toLowerCase(Locale.ROOT).replace(' ', '_'); apply(); for(int i=0;i<54;i++) if(i!=46) gui.setItem(i,MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE,"gui.evoeconomy.empty"));
        // Slot i shows filtered entry page*36+i as a fresh stack from l.stack, renamed to its
        // name, formatted price, seller and category. The page count rounds up: 37 listings give
        // (37+35)/36 = 2 pages, and an empty list still shows 1. Slot 46 is only set when it is
        // already empty, so a search item stays in place.
        int start=page*36; for(int i=0;i<36&&start+i<filtered.size();i++){EconomyStorage.AuctionListing l=filtered.get(start+i); ItemStack st=l.stack(player.registryAccess()); st.set(DataComponents.CUSTOM_NAME, Component.literal(st.getHoverName().getString()+" | "+EconomyValues.format(l.price)+" | "+l.sellerName+" | "+(l.category==null?EconomyStorage.AuctionListing.categoryFor(l.itemId):l.category))); gui.setItem(i,st);} gui.setItem(45,MenuUtil.namedLiteral(Items.COMPASS,"Categorie: "+CATS[cat])); if(s.isEmpty()) gui.setItem(46, ItemStack.EMPTY); gui.setItem(47,MenuUtil.namedLiteral(Items.SPYGLASS,"Recherche: place un objet dans la case a gauche")); gui.setItem(48,MenuUtil.namedLiteral(Items.ARROW,"Page precedente")); gui.setItem(49,MenuUtil.named(Items.ANVIL,"gui.evoeconomy.create_listing")); gui.setItem(50,MenuUtil.namedLiteral(Items.ARROW,"Page suivante")); gui.setItem(52,MenuUtil.namedLiteral(Items.BOOK,"Page "+(page+1)+" / "+Math.max(1,(filtered.size()+35)/36))); gui.setItem(53,MenuUtil.named(Items.BARRIER,"gui.evoeconomy.back")); }
    /**
     * A listing click resolves in this order: an empty stack removes the listing; the seller
     * clicking cancels it and gets the item back, unless it is no longer listed; otherwise a
     * purchase is tried, and only a successful one gives the item. Next page works only if
     * listings remain beyond this page.
     * Slot 46 goes through super.clicked and then resets to page 0.
     */
    @Override public void clicked(int slot,int button,ClickType type,Player p){ if(slot>=0&&slot<36){int idx=page*36+slot; if(idx<filtered.size()){EconomyStorage.AuctionListing l=filtered.get(idx); ItemStack st=l.stack(player.registryAccess()); if(st.isEmpty()){EconomyStorage.get().auctions.remove(l); EconomyStorage.get().save(); refresh(); return;} if(l.seller.equals(player.getUUID().toString())){if(!EconomyStorage.get().auctions.remove(l)){player.displayClientMessage(Component.translatable("message.evoeconomy.auction_unavailable"),true);refresh();return;}EconomyStorage.get().save();if(!player.getInventory().add(st))player.drop(st,false);EconomyStorage.get().record(player.getGameProfile().getName(),"AUCTION_CANCEL",0,l.itemId);refresh();return;} var result=EconomyStorage.get().purchaseAuction(player.getUUID(),player.getGameProfile().getName(),l.id); if(result==EconomyStorage.AuctionPurchaseResult.NOT_ENOUGH_MONEY){player.displayClientMessage(Component.translatable("message.evoeconomy.not_enough_bank"),true);return;} if(result==EconomyStorage.AuctionPurchaseResult.NOT_FOUND){player.displayClientMessage(Component.translatable("message.evoeconomy.auction_unavailable"),true);refresh();return;} if(result==EconomyStorage.AuctionPurchaseResult.OWN_LISTING){player.displayClientMessage(Component.translatable("message.evoeconomy.own_listing"),true);return;} if(!player.getInventory().add(st))player.drop(st,false); refresh(); return;}} if(slot==45){cat=(cat+1)%CATS.length;page=0;refresh();return;} if(slot==47){page=0;refresh();return;} if(slot==48&&page>0){page--;refresh();return;} if(slot==49){p.closeContainer();player.openMenu(new AuctionCreateMenu.Provider());return;} if(slot==50&&(page+1)*36<filtered.size()){page++;refresh();return;} if(slot==53){p.closeContainer();player.openMenu(new EconomyHubMenu.Provider());return;} super.clicked(slot,button,type,p); if(slot==46){page=0;refresh();}}
    /**
     * On close, the search item goes back to the inventory or is dropped, and slot 46 is cleared
     * so it cannot be handed out twice.
     */
    @Override public void removed(Player p){ItemStack s=gui.getItem(46); if(!s.isEmpty()){if(!player.getInventory().add(s))player.drop(s,false);gui.setItem(46,ItemStack.EMPTY);} super.removed(p);} @Override public boolean stillValid(Player p){return true;} @Override public ItemStack quickMoveStack(Player p,int i){return ItemStack.EMPTY;}
    public static final class Provider implements MenuProvider { public Component getDisplayName(){return Component.translatable("gui.evoeconomy.auction");} public AbstractContainerMenu createMenu(int id,Inventory inv,Player p){return new AuctionMenu(id,inv);}}
}
