/*
 * Describes a time-limited item card: it sets the item's stats, builds its tooltip lines and
 * action-menu lists, and draws the card with a countdown, an expired label or an hour-and-minute
 * duration, depending on the sign of price. The price field holds the remaining seconds once
 * setDuration runs, and drawItemCard reads it on each frame. The static items list holds cards
 * whose description text is not yet available, and updatePanelSize removes them once it is.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;

public final class ItemCard extends Item {
    public static ObjectList items = new ObjectList("Item.vecItemKichAnCheckInfo") ;
    private ModifierEntry[] itemSlots = null ;
    private TextBuffer countdown = new TextBuffer();

    /**
     * The type argument is ignored here: the super call always passes 3, and itemKind is also set
     * to 3.
     */
    public ItemCard(byte type, short id, short iconId, String name, byte flags) {
        super((byte)3, id, iconId, name, flags);
        this.itemKind = 3;
    }

    public ItemCard(byte type, short id, short iconId, String name, short price, short durationMinutes, short extraValue) {
        super(type, id, iconId, name, (byte)0);
        this.price = price;
        // A positive price is read as minutes and turned into seconds, so price 5 starts a
        // 300-second countdown and price becomes 300.
        if(this.price > 0) {
            this.setDuration(this.price * 60);
        }

        this.durationMinutes = durationMinutes;
        this.extraValue = extraValue;
    }

    public final void setStats(short requiredLevel, byte quality, byte equipSlot, int price, byte itemType, byte upgradeLevel, byte starLevel, short[] stats, short infoValue, byte bindType, byte descriptionId) {
        this.reqLevel = requiredLevel;
        this.grade = quality;
        this.equipSlot = equipSlot;
        this.price = price;
        this.itemType = itemType;
        this.enhanceLevel = upgradeLevel;
        if(this.enhanceLevel > 0) {
            // With upgradeLevel 7 and baseName "Sword", displayName becomes "Sword +7"; at level 0
            // or below, the plain base name is kept.
            this.displayName = String.valueOf((new StringBuffer(String.valueOf(this.baseName))).append(" +").append(this.enhanceLevel));
        } else {
            this.displayName = this.baseName;
        }

        this.tier = starLevel;
        this.stats = stats;
        this.infoValue = infoValue;
        this.bindType = bindType;
        this.descriptionId = descriptionId;
    }

    public final void buildTooltip(ModifierEntry[] modifiers, int primaryCount) {
        // Clearing first lets the tooltip be rebuilt without duplicating lines.
        this.infoLines.clear();
        int i;
        if(this.descriptionId >= 0) {
            String description = Item.getCardName(this);
            String[] lines = GameFont.wrapFont.wrap(description, super.panelWidth);

            for(i = 0; i < lines.length; ++i) {
                this.addLine(lines[i], (byte)2);
            }
        }

        this.addLineStyled(Strings.detailsTitle, (byte)5, Palette.sectionTitle);
        if(this.itemType != 10) {
            // Style 4 is used when the player's level meets reqLevel, and style 3 when it does
            // not.
            this.addLineStyled(String.valueOf((new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(super.reqLevel)), super.reqLevel <= GameScreen2.sharedState.level?(byte)4:(byte)3, Palette.levelLine);
        }

        this.addLine(String.valueOf((new StringBuffer(String.valueOf(Strings.infoValueLabel))).append(super.infoValue)), (byte)0);
        if(super.state == 2) {
            this.addLine(Strings.stateNotice, (byte)3);
        }

        // Only upgrade levels 11 to 15 get this section; at level 13, for example, the title color
        // is 103 and three bonus lines follow with colors 101 to 103.
        if(this.enhanceLevel >= 11 && this.enhanceLevel <= 15) {
            this.addLineStyled(Strings.upgradeTitle, (byte)5, Palette.sectionTitle);
            this.addLineStyled(String.valueOf((new StringBuffer(String.valueOf(Strings.upgradeLevelLabel))).append(super.enhanceLevel)), (byte)7, (byte)(90 + super.enhanceLevel));

            for(i = 0; i < super.enhanceLevel - 10; ++i) {
                this.addLineStyled(Strings.upgradeBonusTexts[i], (byte)7, (byte)(i + 101));
            }
        }

        this.addLineStyled(Strings.modifiersTitle, (byte)5, Palette.sectionTitle);

        for(i = 0; i < modifiers.length; ++i) {
            this.addLineStyled(modifiers[i].text, modifiers[i].style, modifiers[i].color);
            // A second heading separates the first primaryCount modifiers from the rest
            if(i == primaryCount - 1 && primaryCount < modifiers.length) {
                this.addLineStyled(Strings.extraModifiersTitle, (byte)5, Palette.sectionTitle);
            }
        }

        this.itemSlots = null;
    }

    /**
     * Menu types other than 0, 1, 2 and 5 produce an empty list.
     */
    public final ObjectList getTypeItems(byte menuType) {
        ObjectList list = new ObjectList();
        if(menuType == 0) {
            list.add(ActionMenu.useButton);
            list.add(ActionMenu.dropButton);
        } else if(menuType == 1) {
            list.add(ActionMenu.equipButton);
            list.add(ActionMenu.upgradeButton);
        } else if(menuType == 2) {
            list.add(ActionMenu.sellButton);
        } else if(menuType == 5) {
            list.add(ActionMenu.buyButton);
        }

        return list;
    }

    public final ObjectList getDefaultInfo(byte menuType) {
        ObjectList list = new ObjectList();
        list.add(ShopNpc.buyMenu);
        return list;
    }

    public final ObjectList getCombinedInfo() {
        ObjectList list = new ObjectList();
        list.add(ActionMenu.buyButton);
        list.add(ActionMenu.backButton);
        return list;
    }

    public final ObjectList getCkInfo() {
        ObjectList list = new ObjectList();
        // Yields an empty list while nothing is selected in the inventory.
        if(Inventory.selected != null) {
            list.add(Inventory.selected.command);
        }

        return list;
    }

    public final ObjectList getTInfo() {
        ObjectList list = new ObjectList();
        // Yields an empty list outside a battle.
        if(Battle.current != null) {
            list.add(Battle.current.command);
        }

        return list;
    }

    public final ImageInfo getImageInfo() {
        return ResourceLoader.getImage(super.imageIndex, ResourceLoader.iconSet, (short)3000);
    }

    public final void drawItem(Canvas g, int x, int y, int height) {
        super.drawItem(g, x, y, height);
    }

    public final void drawItemCard(Canvas g, int x, int y, int height) {
        ImageInfo image = ResourceLoader.getImage(super.imageIndex, ResourceLoader.cardSet, (short)23000);
        // Until the card image is loaded, an animated loading sprite is shown, with its frame
        // picked from the client tick.
        if(image != null && image.image != null) {
            g.drawImage(image.image, x, y, 3);
        } else {
            BaseHandler.loadingSprite.drawFrame(Client.tick % BaseHandler.loadingSprite.frameCount, x, y, 0, 3, g);
        }

        // The overlay frame and the animated clock icon are skipped in low-graphics mode.
        if(!Client.lowGraphics) {
            g.drawImage(BaseHandler.cardFrames[3], x, y - height / 2, 3);
        }

        if(super.price > 0) {
            if(!Client.lowGraphics) {
                // Picks one of four 11-pixel rows, advancing every 12 ticks; at tick 30, 30/12 is
                // 2, so the source y is 22.
                g.drawRegion(BaseHandler.cardFrames[2], 0, Client.tick / 12 % 4 * 11, 11, 11, 0, x - 22, y - height / 2, 3);
            }

            this.countdown.tick();
            this.countdown.paint(g, GameFont.countdownFont, x - 6, y - height / 2 - 5, 0);
        } else if(super.price == 0) {
            GameFont.labelFont.drawString(g, Strings.expiredText, x, y - height / 2 - 5, 2);
        } else {
            // Duration in minutes, shown as hours plus remaining minutes
            String timeText = String.valueOf(new StringBuffer(String.valueOf(super.durationMinutes / 60)).append("h"));
            // 150 minutes gives "2h30'", while 120 minutes stays "2h".
            if(super.durationMinutes % 60 != 0) {
                timeText = String.valueOf((new StringBuffer(String.valueOf(timeText))).append(super.durationMinutes % 60).append("\'"));
            }

            GameFont.timeFont.drawString(g, timeText, x, y - height / 2 - 5, 2);
        }
    }

    public final void setDuration(int seconds) {
        // The remaining seconds are kept in price, which drawItemCard uses to choose between
        // countdown, expired and duration display.
        super.price = seconds;
    	this.countdown.start(seconds);
    }

    // Drops queued items whose description is already available
    public static void updatePanelSize() {
        for(int i = 0; i < items.size(); ++i) {
            ItemCard item;
            String description;
            if((description = Item.getCardName(item = (ItemCard)items.get(i))).length() > 0) {
                items.remove(item);
                // The index is stepped back because the removal shifts the next element into the
                // current slot.
                --i;
            }
        }

    }
}
