/*
 * Singleton list panel over PlayerCharacter.friendList whose rows are ActiveEffect entries. Each
 * row shows an icon, name, level, description and portrait. Selecting a row opens a popup menu;
 * commands 10 and 11 are sent to the server through NetworkSender.play with codes 1 and 2. The
 * buttons depend on Client.readOnly at construction time.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;

public final class ItemDetailScreen extends ListPanel {
   public static boolean showing = false;
   private MenuItem useButton = new MenuItem(Strings.useLabel, 10, this);
   private MenuItem closeButton2 = new MenuItem(Strings.closeLabel, 11, this);
   private static ItemDetailScreen instance;

   public static ItemDetailScreen getInstance() {
      // Created lazily on first call, so the button set reflects Client.readOnly at that moment.
      return instance == null?(instance = new ItemDetailScreen((byte)-2, PlayerCharacter.friendList)):instance;
   }

   private ItemDetailScreen(byte kind, ObjectList list) {
      // The kind argument is ignored; the panel is always built with kind -2 and a 200 by 180
      // size.
      super((byte)-2, list, Strings.titleLabel, 200, 180);
      this.buttons.clear();
      if(!Client.readOnly) {
         this.buttons.add(this.confirmButton);
      } else {
         this.buttons.add(this.closeButton2);
      }

      if(Client.readOnly) {
         this.backCommand = this.closeButton;
      } else {
         this.buttons.add(this.closeButton);
      }

      // Overrides the assignment above, so back always maps to closeButton.
      this.backCommand = this.closeButton;
      this.touchLeftCommand = this.confirmButton;
      this.touchFireCommand = this.confirmButton;
      this.focusIndex = 0;
      this.layoutButtons(0, this.buttons);
   }

   public final void onCommand(int id, int value) {
      switch(id) {
      case 10:
         // Without a selection, command 10 does nothing.
         if(this.selectedItem != null) {
            NetworkSender.getInstance().play((byte)1, this.selectedItem.id);
            return;
         }
         break;
      case 11:
         NetworkSender.getInstance().play((byte)2, 0);
         return;
      default:
         super.onCommand(id, value);
      }
   }

   public final void onSelect() {
      if(this.items.size() == 0) {
         return;
      }

      if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         this.selectedItem = (ActiveEffect)this.items.get(this.selectedIndex);
         // no menu for the local player's own entry
         if(this.selectedItem != null && this.selectedItem.id != GameScreen2.sharedState.id) {
            ObjectList menuItems;
            (menuItems = new ObjectList()).add(this.editButton);
            menuItems.add(this.deleteButton);
            menuItems.add(this.useButton);
            menuItems.add(this.helpButton);
            Client.popupMenu.openMenu(menuItems, 2, this.selectedItem.name);
         }
      }

   }

   /**
    * Unlike onSelect, this opens a menu even with no valid selection, then showing only
    * closeButton2 under the default title.
    */
   public final void onBack() {
      ObjectList menuItems = new ObjectList();
      String title = Strings.defaultTitle;
      if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         this.selectedItem = (ActiveEffect)this.items.get(this.selectedIndex);
         if(this.selectedItem != null) {
            menuItems.add(this.editButton);
            menuItems.add(this.deleteButton);
            menuItems.add(this.useButton);
            menuItems.add(this.helpButton);
            title = this.selectedItem.name;
         }
      }

      menuItems.add(this.closeButton2);
      Client.popupMenu.openMenu(menuItems, 2, title);
   }

   public final void drawItem(Canvas canvas, ActiveEffect effect, int x, int y, int width, int height) {
      if(effect == null) {
         return;
      }

      String label = effect.name;
      // Negative levels show the bare name. A level of 3 renders as the name, " - ", levelLabel, a
      // space and 3.
      if(effect.level >= 0) {
         label = (new StringBuffer(String.valueOf(label))).append(" - ").append(Strings.levelLabel).append(" ").append(effect.level).toString();
      }

      BaseHandler.itemSheet.drawFrame(effect.iconFrame, x + 25, y + 5, 0, 3, canvas);
      GameFont.font.drawString(canvas, label, x + 30, y, 0);
      GameFont.smallFont.drawString(canvas, effect.description, x + 25, y + Client.hudOffset, 0);
      Actor.drawPortraitParts(canvas, effect.headPart, effect.bodyPart, effect.legPart, x + 10, y + this.scrollY / 2 + 32, 0);
   }
}
