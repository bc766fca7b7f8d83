/*
 * Draws the in-game HUD and handles its touches: quick skill slots and their page flip, the touch
 * joystick and side buttons, HP/MP/experience bars, the currency bar, scrolling server banners,
 * slide-in event notices, PVP and raid timers, the combo key strip and the tap-to-pick target
 * list. Nearly all state is static and shared, so the one instance mainly owns the walk-path and
 * page-flip fields. relayout fills every position array from the screen size, and paint and update
 * read those arrays. The update methods advance their counters one step per call and the paint
 * methods draw from them, so durations below are counted in calls. A handler that acts on a tap
 * clears Client.pointerClicked so later handlers in the same call ignore that tap.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;

// Quản lý giao diện (HUD) trong game
public final class GameHud {

    static {
        // Each matrix row holds an x at [i][0] and a y at [i][1]. slotPositions and
        // extraSlotPositions hold the five quick and five special slot centres, and
        // mirroredSlotPositions the points the next page slides in from. slotTargets holds ten
        // cells for active-effect icons, because paintChargeBar looks at no more than ten effects.
        // relayout fills them all.
        slotPositions = Buff.newMatrix(5, 2);
        extraSlotPositions = Buff.newMatrix(5, 2);
        mirroredSlotPositions = Buff.newMatrix(5, 2);
        // moveButtonPositions holds the four joystick arrow centres in left, right, up, down
        // order; menuButtonPositions holds each side button's top-left corner and
        // menuButtonOffsets its frame width and height.
        moveButtonPositions = Buff.newMatrix(4, 2);
        menuButtonPositions = Buff.newMatrix(6, 2);
        menuButtonOffsets = Buff.newMatrix(6, 2);
        // Full slide distance of each slot during a page flip, in hundredths of a pixel per
        // animation frame; onCommand case 2 fills it.
        slotOffsets = Buff.newMatrix(5, 2);
        slotTargets = Buff.newMatrix(10, 2);
        // Labels drawn beside each slot on keypad devices, and the selectedKey values that light a
        // slot. Side buttons use i + 100 and the chat button 106, so these codes must stay below
        // 100 or a slot and a button would light together.
        slotKeyCodes = (new int[] {
            1, 3, 5, 7, 9
        });
        // Cells of the nine-icon grid in paintLolPanel: the first value picks one of the six
        // lolIcons sheets and must be below 6, the second picks the frame in it. Entry i goes to
        // column i / 3 and row i % 3.
        lolSlots = (new short[][] {
            {
                1, 1
            }, {
                3, 1
            }, {
                1, 1
            }, {
                5, 1
            }, {
                0, 1
            }, {
                5, 1
            }, {
                2, 1
            }, {
                4, 1
            }, {
                2, 1
            }
        });
        moveRadius = 30; // Bán kính nút di chuyển ảo (joystick)
        // Frames left to show a pressed look. Every press sets it to 3 and update lowers it by one
        // per call, so a control stays lit for about three calls after the finger lifts.
        selectionTimer = 0;
        // Angle in degrees of the first orbit slot in the disc layout; each later orbit slot sits
        // 45 degrees less, and the special slots start 30 degrees below it.
        angleBase = 285;
        orbitRadius = 50; // Bán kính vòng các ô kỹ năng quanh tâm
        slotSize = 28; // Kích thước mỗi ô kỹ năng (px)
        panelY = 50;
        hudMode = 1; // Chế độ HUD: 0 = kiểu đĩa tròn, 1 = kiểu thanh ngang
        bannerType = -1; // Loại banner PVP (-1 là tắt)
        // update clears it when a tap hit a side button, the chat button or the menu toggle, so
        // the same tap cannot also fire a skill slot, pick up an item or start walking.
        idleTouch = true;
        // effectsA holds the active effect items that addEffect fills and paintChargeBar draws;
        // effectsB is a first-in queue of event notices that updateEvent shows one at a time.
        effectsA = new ObjectList("Interface.vecEffCurrent");
        effectsB = new ObjectList("Interface.vecEventShow");
        infoServer = new ObjectList("Interface.vecInfoServer"); // Danh sách thông báo từ server
        quickChat = new ObjectList("Interface.vecQuickChatLoL"); // Danh sách bong bóng chat nhanh
        // Each holds a title and a remaining time, and pvpTimer also two scores; updateTimers
        // ticks a timer only while its remaining time is above zero, and paintOverlay draws it.
        pvpTimer = new TextBuffer();
        raidTimer = new TextBuffer();
        // Set when a narrow screen moved the banner panel to the right edge, so paintBanners
        // right-aligns the message banner as well.
        panelShifted = false;
        short[][] elementIcons = {
            {
                227
            }, {
                228, 229
            }, {
                230, 231
            }, {
                232, 234
            }, {
                235, 236
            }, {
                237, 238
            }, {
                239, 240
            }, {
                241
            }, {
                242
            }, {
                243, 244
            }
        };
        String[] elementNames = {
            "Cau su", "L\u1eeda", "B\u0103ng", "Kh\u00f3i", "C\u00e1t", "S\u00e9t", "Nham th\u1ea1ch", "Chim \u01b0ng", "B\u00e1o \u0111\u00f3m", "Ch\u1ea5n thi\u00ean"
        };
        // Kept at 90 on hostile maps; on peaceful maps it counts down, so the combat slots stay on
        // screen for 90 paints after the change before only the trade icon is left.
        menuHideTicks = 0;
        cellSize = 17; // Kích thước một ô trong chuỗi combo
        // Index of the combo cell being animated, -1 for none; drawReversed advances and resets
        // it.
        selectedIndex = -1;
        // While false, drawReversed plays the closing flash of the combo strip, then clears the
        // combo and sets this back to true.
        hudReady = true;
        hpBarShine = false;
        mpBarShine = false;
        // Stripe colours of the moving shine on the HP and MP bars. Each colour draws a 2 px
        // stripe and the last one a 1 px stripe, so four colours make a 7 px highlight.
        hpShineColors = (new int[] {
            -1365437, -1161637, -104071, -1365437
        });
        mpShineColors = (new int[] {
            -13983020, -13649947, -9712641, -13983020
        });
        barWidth = 145; // Chiều rộng của thanh chỉ số phía trên
        barOffsetX = 5;
        // While above zero, paintNotice counts it down and slides the top bar into view; at zero
        // the bar slides back out to barYOffset -25.
        barAnimCounter = 0;
        chargeFrame = 0;
        // Direction of the target arrow's frame ping-pong in paintDot: true steps frames up, false
        // steps them down.
        chargeRising = true;
        shineOffsetHp = 0;
        shineOffsetMp = 0;
        // Actors near the last tap that pickActor offered for selection, shown as a column of rows
        // at the right edge.
        targetList = new ObjectList("Interface.vecfocus"); // Danh sách chọn đối tượng
        // A notice slides down noticeSpeed pixels per call, stays until noticeDuration calls after
        // it appeared, then slides back up at the same speed.
        noticeY = 0;
        noticeElapsed = 0;
        noticeSpeed = 6;
        noticeDuration = 100;
        currentNotice = null;
        topBanner = null;
        midBanner = null;
        serverBanner = null;
        // One reusable banner for local messages. showMessage restarts it with new text, and
        // paintBanners draws it under the server banners until it reports finished.
        messageBanner = new ScrollingText("", (byte) 10);
        messageWidth = 0;
        messageTimer = 0;
        // Flipped by command 6 and shown by the menu toggle sprite in paintChatButton.
        menuExpanded = true;
        buttonBob = new Bounce();
        pvpCounterBob = new Bounce();
        noticeOffsetY = 0;
        noticeSlideSpeed = 0;
        // A trackedMaxHp below zero hides the extra HP bar that paintOverlay draws at the right
        // edge.
        trackedHp = -1;
        trackedMaxHp = -1;
        timerBoxWidth = 60;
        timerBoxHeight = 20;
        noticeText = "";
        // Value 1 makes paintOverlay use the second set of PVP timer images and plain score
        // colours; other values use the first set with two team colours.
        pvpMode = 0;
        // Calls left for the target list to stay open. update accepts taps on the rows only while
        // it is positive, and paintTargetList keeps drawing until it falls to -5.
        targetListTimer = 0;
        clanDamageList = new ObjectList("Interface.vecClanDam");
        bannerTick = 0;
    }

    /**
     * directionKeys holds the four move key codes in the same left, right, up, down order as
     * moveButtonPositions, so the joystick sector index found in update picks from both.
     */
    public GameHud() {
        directionKeys = (new int[] {
            4, 6, 2, 8
        });
        int[] keyOrder = new int[4];
        keyOrder[0] = 2;
        keyOrder[2] = 3;
        keyOrder[3] = 1;
        pathDirection = 0;
        extraPadding = 0;
        pathCooldown = 0;
        pathFlag = false;
        // Distance in world pixels from the tap within which pickActor considers an actor; it is
        // also the starting best distance.
        pickRange = 40; // Bán kính tìm mục tiêu khi chạm vào màn hình
    }

    // Bố trí các thành phần HUD theo kích thước màn hình hiện tại
    public final void relayout() {
        // The HUD art is loaded again on every layout call.
        loadImages();
        // Keypad devices always get the disc value, though layoutSlots takes its own keypad branch
        // before it looks at hudMode.
        if(!Client.touchMode) {
            hudMode = 0;
        }
        animFrameCount = 5;
        nameTagX = GameCanvas.screenWidth - 56;
        panelRowHeight = 20;
        chatButtonX = 38;
        menuToggleX = GameCanvas.screenWidth - 29;
        menuToggleY = GameCanvas.screenHeight - 170;
        if(!Client.touchMode) {
            chatButtonX = 35;
        }
        chatButtonY = 50;
        menuWidth = 120;
        // Menu width is 120, or 140 on screens wider than 330. It is then capped to leave room for
        // the chat button on both sides plus 40 px, and floored at 100. On a 200 px screen with
        // chatButtonX 38 the cap is 200 - 116 = 84, so the floor raises it back to 100.
        if(GameCanvas.screenWidth > 330) {
            menuWidth = 140;
        }
        if(menuWidth > GameCanvas.screenWidth - ((chatButtonX << 1) + 40)) {
            menuWidth = GameCanvas.screenWidth - ((chatButtonX << 1) + 40);
        }
        if(menuWidth < 100) {
            menuWidth = 100;
        }
        if(!Client.touchMode) {
            helpIconX = 5;
            helpIconY = 50;
        }
        // On screens narrower than 320, if the centred panel would start left of x 92, the width
        // of the loaded info panel, it moves down to y 48 and against the right edge. Example:
        // width 240, menuWidth 120 and centerX 120 give panelX 60, so panelX becomes 240 - 120 - 3
        // = 117 and panelShifted is set.
        if(GameCanvas.screenWidth >= 320) {
            panelY = 3;
            panelX = GameCanvas.centerX - menuWidth / 2;
        } else {
            panelX = GameCanvas.centerX - menuWidth / 2;
            panelY = 3;
            if(panelX < 92) {
                panelY = 48;
                panelX = GameCanvas.screenWidth - menuWidth - 3;
                panelShifted = true;
            }
        }
        // Compact screens pull both the chat button and the banner panel 10 px higher.
        if(Client.compact) {
            extraPadding = 10;
        }
        chatButtonY -= extraPadding;
        panelY -= extraPadding;
        chatBaseY = GameCanvas.screenHeight - 50;
        // Touch layout uses larger 32 px slots and a joystick centred 55 px in from the
        // bottom-left corner.
        if(Client.touchMode) {
            slotSize = 32;
            moveCenterX = 55;
            moveCenterY = GameCanvas.screenHeight - 55;
            moveIcons = new GameImage[2];
            for(int i = 0; i < moveIcons.length; i++) {
                moveIcons[i] = GameImage.createImage((new StringBuffer()).append("/point/move_").append(i).append(".png").toString());
            }
            // Arrow centres sit moveRadius from the joystick centre. With radius 30, index 0 is 30
            // px to the left, 1 is 30 px to the right, 2 is 30 px up and 3 is 30 px down.
            for(int i = 0; i < moveButtonPositions.length; i++) {
                moveButtonPositions[i][0] = moveCenterX + (i < 2 ? -moveRadius + (moveRadius << 1) * (i % 2) : 0);
                moveButtonPositions[i][1] = moveCenterY + (i > 1 ? -moveRadius + (moveRadius << 1) * (i % 2) : 0);
            }
            alt2Image = new GameImage[3];
            for(int i = 0; i < alt2Image.length; i++) {
                alt2Image[i] = GameImage.createImage((new StringBuffer()).append("/point/fire_").append(i).append(".png").toString());
            }
            // These are starting corners only. layoutSideButtons then rewrites the y of buttons 2
            // and 3, adjustMenuButtons the x of 0, 4 and 5, and layoutMenuY at the end the y of 0,
            // 1 and 5.
            menuButtonPositions[0][0] = 3;
            menuButtonPositions[0][1] = 3;
            menuButtonPositions[1][0] = 4;
            menuButtonPositions[1][1] = 46;
            menuButtonPositions[2][0] = GameCanvas.screenWidth - 30;
            menuButtonPositions[2][1] = GameCanvas.screenHeight - 30;
            menuButtonPositions[3][0] = GameCanvas.screenWidth - 30;
            menuButtonPositions[3][1] = GameCanvas.screenHeight - 145;
            menuButtonPositions[4][0] = -2;
            menuButtonPositions[4][1] = GameCanvas.screenHeight / 2 - 20;
            menuButtonPositions[5][0] = 66;
            menuButtonPositions[5][1] = 45;
            layoutSideButtons();
            adjustMenuButtons();
            // Each button image holds a normal frame above a pressed one, so the offsets keep the
            // full width and half the height, and paint selects the frame with frame * height.
            // Button 0 is never drawn, but update still tests its fixed 92 by 45 box at the
            // top-left corner, so a tap there runs command 0.
            alt3Image = new GameImage[6];
            for(int i = 0; i < alt3Image.length; i++) {
                alt3Image[i] = GameImage.createImage((new StringBuffer()).append("/point/other_").append(i).append(".png").toString(), 30, 60);
                if(i == 0) {
                    menuButtonOffsets[i][0] = 92;
                    menuButtonOffsets[i][1] = 45;
                } else {
                    menuButtonOffsets[i][0] = GameImage.getWidth(alt3Image[i].handle);
                    menuButtonOffsets[i][1] = GameImage.getHeight(alt3Image[i].handle) / 2;
                }
            }
            // QuickMenu receives thirteen icon sheets cut into 30 by 30 frames, plus its
            // background and arrow images.
            QuickMenu.icons = new SpriteSheet[13];
            for(int i = 0; i < QuickMenu.icons.length; i++) {
                QuickMenu.icons[i] = new SpriteSheet(GameImage.createImage((new StringBuffer()).append("/point/quick_").append(i).append(".png").toString()), 30, 30);
            }
            QuickMenu.background = GameImage.createImage("/point/nenmenu.png");
            QuickMenu.arrow = GameImage.createImage("/point/tamgiac.png");
        }
        // Order matters: the slot layout uses the slotSize and hudMode set above, and layoutMenuY
        // finally adds GameScreen2.hudOffsetY to the top buttons.
        layoutStatus();
        layoutSlots();
        layoutMenuY();
    }

    // the HUD's own art: the status panel, its level icons, the banner bar and its end caps
    private static void loadImages() {
        panelBackground = GameImage.createImage("/interface/infopanel.png", 92, 45);
        panelEdge = GameImage.createImage("/interface/infoedge.png", 23, 23);
        normalIcon = GameImage.createImage("/interface/levelicon.png", 10, 33);
        altIcon = GameImage.createImage("/interface/levelicon2.png", 10, 33);
        barImage = GameImage.createImage("/interface/bannerbar.png", 140, 20);
        leftCapImage = GameImage.createImage("/interface/bannerleft.png", 8, 20);
        rightCapImage = GameImage.createImage("/interface/bannerright.png", 8, 20);
        barFrames = new SpriteSheet(GameImage.createImage("/interface/bannericon.png", 16, 100), 16, 20);
        badgeFrames = new SpriteSheet(GameImage.createImage("/interface/badge.png", 16, 64), 16, 16);
        cornerImage = GameImage.createImage("/interface/corner.png", 10, 10);
    }

    /**
     * Resets the x of buttons 0, 4 and 5 and of the chat button before applying the retina shift,
     * so calling it twice gives the same result.
     */
    public static void adjustMenuButtons() {
        menuButtonPositions[4][0] = -2;
        menuButtonPositions[0][0] = 3;
        menuButtonPositions[5][0] = 66;
        chatButtonX = 38;
        if(Client.isRetina) {
            menuButtonPositions[4][0] = 30;
            menuButtonPositions[0][0] = 8;
            menuButtonPositions[5][0] = 71;
            chatButtonX = 43;
        }
    }

    /**
     * The status block is centred at y 34 below the HUD offset. Screens narrower than 280 move it
     * to 52 px from the right edge and down to y 72.
     */
    public static void layoutStatus() {
        statusX = GameCanvas.centerX;
        statusY = 34 + GameScreen2.hudOffsetY;
        if(GameCanvas.screenWidth < 280) {
            statusX = GameCanvas.screenWidth - 52;
            statusY = 72 + GameScreen2.hudOffsetY;
        }
    }

    /**
     * Top buttons follow a new GameScreen2.hudOffsetY only after this runs again. Compact screens
     * lose 10 px on the chat button, as in relayout.
     */
    public static void layoutMenuY() {
        menuButtonPositions[0][1] = 3 + GameScreen2.hudOffsetY;
        menuButtonPositions[1][1] = 46 + GameScreen2.hudOffsetY;
        menuButtonPositions[5][1] = 45 + GameScreen2.hudOffsetY;
        chatButtonY = 50 + GameScreen2.hudOffsetY;
        if(Client.compact) {
            chatButtonY -= 10;
        }
    }

    // Vẽ các thành phần giao diện HUD lên màn hình
    public final void paint(Canvas g) {
        // While the player's state is 4, the joystick, slots and combo strip are skipped; the
        // buttons below are still drawn, except button 2.
        if(GameScreen2.sharedState != null && GameScreen2.sharedState.state != 4) {
            // In touch disc mode the joystick base is drawn, plus the one arrow whose key is lit.
            if(Client.touchMode && hudMode == 0) {
                g.drawImage(moveIcons[0], moveCenterX, moveCenterY, 3);
                for(int i = 0; i < 4; i++) {
                    // Mũi tên điều khiển đang được nhấn
                    if(selectionTimer > 0 && directionKeys[i] == selectedKey) {
                        drawMoveArrow(g, i);
                    }
                }
            }
            // On hostile maps the countdown is refreshed on every paint; once the map is peaceful
            // it runs down from 90 while the combat slots stay up.
            if(!Client.map.isPeaceful()) {
                menuHideTicks = 90;
            }
            if(Client.map.isPeaceful() && menuHideTicks <= 0 && !PlayerCharacter.isLocked) {
                // The trade icon is loaded on the first paint that needs it and drawn from the
                // next paint on, at the centre slot.
                if(hudMode == 0 && Client.touchMode && GameScreen2.target != null) {
                    if(BaseHandler.tradeIcon == null) {
                        BaseHandler.tradeIcon = GameImage.createImage("/interface/icontrade.png");
                    } else {
                        g.drawImage(BaseHandler.tradeIcon, slotPositions[2][0], slotPositions[2][1], 3);
                    }
                }
            } else {
                if(menuHideTicks > 0) {
                    menuHideTicks--;
                }
                if(GameScreen2.hideTimer <= 0) {
                    for(int i = 0; i < slotPositions.length; i++) {
                        // During a page flip animFrame runs from 1 to animFrameCount - 1, and each
                        // slot is pushed by its offset times animFrame / 100. Example in disc mode
                        // with width 480, slot x 445 and animFrameCount 5: offset = 35 * 200 / 5 =
                        // 1400, so frame 1 moves it 14 px and frame 4 moves it 56 px toward the
                        // right edge.
                        int x = slotPositions[i][0] + slotOffsets[i][0] * animFrame / 100;
                        int y = slotPositions[i][1] + slotOffsets[i][1] * animFrame / 100;
                        // Key labels appear only on keypad devices and only while no flip is
                        // running.
                        if(animFrame == 0 && !Client.touchMode) {
                            GameFont.shadowFont.drawString(g, (new StringBuffer()).append(slotKeyCodes[i]).toString(), slotPositions[i][0] - slotSize / 2 + 9, slotPositions[i][1], 0);
                        }
                        QuickSlot slot = PlayerCharacter.quickSlots[PlayerCharacter.slotPage][i];
                        boolean disabled = false;
                        // Slot 2 is drawn locked on peaceful maps or when the current target is
                        // not an enemy.
                        if(i == 2 && (Client.map.isPeaceful() || !GameScreen2.sharedState.isEnemy(GameScreen2.target))) {
                            disabled = true;
                        }
                        // A locked player sees only empty slot frames.
                        if(PlayerCharacter.isLocked) {
                            g.drawImage(BaseHandler.slotFrame, x, y, 3);
                        } else if(Client.touchMode) {
                            int frame = 0;
                            if(selectionTimer > 0 && selectedKey == slotKeyCodes[i]) {
                                frame = 1;
                            }
                            paintSlot(g, slot, x, y, 20, disabled);
                            // The touch ring goes over empty slots, slots whose unit style is 0,
                            // and locked slots; in disc mode the centre slot uses the second ring
                            // image. Frame 1 of each ring is the pressed look, 50 px below frame
                            // 0.
                            if(slot.unit == null || slot.unit.style == 0 || disabled) {
                                if(i == 2 && hudMode == 0) {
                                    g.drawRegion(alt2Image[1], 0, frame * 50, 50, 50, 0, x, y, 3);
                                } else {
                                    g.drawRegion(alt2Image[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                                }
                            }
                        } else {
                            paintSlot(g, slot, x, y, 20, disabled);
                            g.drawImage(BaseHandler.slotFrame, x, y, 3);
                        }
                    }

                    // Special slots appear only in combat, on touch devices, with
                    // GameScreen2.touchEnabled; empty entries draw nothing.
                    if(!Client.map.isPeaceful() && Client.touchMode && GameScreen2.touchEnabled) {
                        for(int i = 0; i < extraSlotPositions.length; i++) {
                            int x = extraSlotPositions[i][0];
                            int y = extraSlotPositions[i][1];
                            if(Client.touchMode) {
                                int frame = 0;
                                if(selectionTimer > 0 && selectedKey == slotKeyCodes[i]) {
                                    frame = 1;
                                }
                                QuickSlot slot;
                                if((slot = PlayerCharacter.specialSlots[i]) != null) {
                                    paintSlot(g, slot, x, y, 20, false);
                                    g.drawRegion(alt2Image[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                                }
                            }
                        }

                    }
                }
                // The combo strip shows while combo keys exist, the player is unlocked and the map
                // is hostile.
                if(PlayerCharacter.comboKeys != null && PlayerCharacter.comboKeys.length > 0 && !PlayerCharacter.isLocked && !Client.map.isPeaceful()) {
                    drawReversed(g);
                }
            }
        }
        // Button 0 is never drawn here; button 2 is hidden once the peaceful countdown ends and
        // button 5 without a guild, matching the hit tests in update. Each drawn button gets a
        // label plate from drawButtonFace with its image on top.
        if(Client.touchMode) {
            for(int i = 0; i < menuButtonPositions.length; i++) {
                if(i == 0) {
                    continue;
                }
                if(i == 2 && Client.map.isPeaceful() && menuHideTicks <= 0) {
                    continue;
                }
                if(i == 5 && GameScreen2.sharedState.guild == null) {
                    continue;
                }
                int frame = 0;
                // update sets selectedKey to i + 100 while this button is pressed or dragged over.
                if(selectionTimer > 0 && selectedKey == i + 100) {
                    frame = 1;
                }
                if(GameScreen2.sharedState.state != 4 || i != 2) {
                    int x = menuButtonPositions[i][0];
                    int y = menuButtonPositions[i][1];
                    drawButtonFace(g, Strings.hudButtonLabels[i], x, y, menuButtonOffsets[i][0], menuButtonOffsets[i][1], frame == 1);
                    // With a new event pending, button 5 bobs with pvpCounterBob and its new icon
                    // blinks, on for 5 of every 10 ticks.
                    if(i == 5 && PlayerRegistry.hasNewEvent) {
                        g.drawRegion(alt3Image[i], 0, frame * menuButtonOffsets[i][1], menuButtonOffsets[i][0], menuButtonOffsets[i][1], 0, x, y + pvpCounterBob.offset, 0);
                        if(Client.tick % 10 < 5) {
                            g.drawImage(NoticeBox.newIcon, x, y + 3 + pvpCounterBob.offset, 0);
                        }
                    } else {
                        g.drawRegion(alt3Image[i], 0, frame * menuButtonOffsets[i][1], menuButtonOffsets[i][0], menuButtonOffsets[i][1], 0, x, y, 0);
                    }
                }
            }

        }
        // Effect icons and the clan damage list are drawn only on the main screen.
        if(Client.currentScreen == Client.mainScreen) {
            paintChargeBar(g);
            paintClanDamage(g);
        }
        // While a page flip runs, the incoming slots are drawn as well.
        if(animFrame > 0) {
            paintOverlay2(g);
        }
    }

    /**
     * Rows are 12 px apart from y 9, and the list ends at the first null entry. Each row draws the
     * icon and then its amount to the right in the entry's colour.
     */
    public static void paintListBox(Canvas g) {
        if(statusEntries == null) {
            return;
        }
        for(int i = 0; i < statusEntries.length; i++) {
            if(statusEntries[i] == null) {
                return;
            }
            g.drawImage(BaseHandler.countBackground, 112, 9 + i * 12, 3);
            statusEntries[i].paint(g, 102, 9 + i * 12, 11, 0);
            BaseHandler.drawText(g, (new StringBuffer()).append(statusEntries[i].amount).toString(), 115, 9 + i * 12 - 5 + GameScreen2.hudOffsetY, 2, (int) statusEntries[i].color);
        }

    }

    /**
     * Arrows are regions of the second move icon: left and right are 38 by 34, cut from y 34 at x
     * 0 and x 63; up and down are 34 by 38, cut from x 34 at y 0 and y 63.
     */
    public static void drawMoveArrow(Canvas g, int i) {
        if(i == 0) {
            g.drawRegion(moveIcons[1], 0, 34, 38, 34, 0, moveButtonPositions[i][0], moveButtonPositions[i][1], 3);
            return;
        }
        if(i == 1) {
            g.drawRegion(moveIcons[1], 63, 34, 38, 34, 0, moveButtonPositions[i][0], moveButtonPositions[i][1], 3);
            return;
        }
        if(i == 2) {
            g.drawRegion(moveIcons[1], 34, 0, 34, 38, 0, moveButtonPositions[i][0], moveButtonPositions[i][1], 3);
            return;
        }
        if(i == 3) {
            g.drawRegion(moveIcons[1], 34, 63, 34, 38, 0, moveButtonPositions[i][0], moveButtonPositions[i][1], 3);
        }
    }

    /**
     * Members on side 1 fill a left column and side 2 a right column, 30 px per teamSlot. The
     * right column's bars fill from right to left so they mirror the left. Each member gets HP and
     * MP bars, a border frame, a portrait and the level.
     */
    public static void paintTeamList(Canvas g) {
        int right = GameCanvas.screenWidth - 20;
        for(int j = 0; j < GameScreen2.players.size(); j++) {
            Actor member;
            if((member = (Actor) GameScreen2.players.elementAt(j)).teamSide == 1) {
                paintHpBar(g, (byte) 1, member.hp, member.maxHp, 27, 15 + member.teamSlot * 30 - 8, 0, 9, 66, 0, false, member.displayHp, false);
                paintHpBar(g, (byte) 2, member.mp, member.maxMp, 27, 15 + member.teamSlot * 30 + 11 - 8, 0, 9, 66, 0, false, 0, false);
                // The border sprite is loaded on first use and drawn from the following call on.
                if(BaseHandler.borderSprite == null) {
                    BaseHandler.borderSprite = new SpriteSheet(GameImage.createImage("/interface/border.png"), 26, 26);
                } else {
                    BaseHandler.borderSprite.drawFrame(0, 18, 15 + member.teamSlot * 30 + 2, 0, 3, g);
                }
                member.drawPortrait(g, 18, 15 + member.teamSlot * 30 - 2, 2);
                GameFont.smallFont.drawString(g, (new StringBuffer()).append(member.level).toString(), 26, 15 + member.teamSlot * 30 + 2, 2);
            } else
            if(member.teamSide == 2) {
                paintHpBar(g, (byte) 1, member.hp, member.maxHp, right - 7 - 66, 15 + member.teamSlot * 30 - 8, 0, 9, 66, 0, true, member.displayHp, false);
                paintHpBar(g, (byte) 2, member.mp, member.maxMp, right - 7 - 66, 15 + member.teamSlot * 30 + 11 - 8, 0, 9, 66, 0, true, 0, false);
                if(BaseHandler.borderSprite == null) {
                    BaseHandler.borderSprite = new SpriteSheet(GameImage.createImage("/interface/border.png"), 26, 26);
                } else {
                    BaseHandler.borderSprite.drawFrame(0, right + 2, 15 + member.teamSlot * 30 + 2, 0, 3, g);
                }
                member.drawPortrait(g, right + 2, 15 + member.teamSlot * 30 - 2, 0);
                GameFont.smallFont.drawString(g, (new StringBuffer()).append(member.level).toString(), right - 6, 15 + member.teamSlot * 30 + 2, 2);
            }
        }

    }

    // Vẽ chuỗi phím combo
    private static void drawReversed(Canvas g) {
        // Draws the combo key strip in one of three phases, chosen by hudReady and countdown.
        short[] keys = PlayerCharacter.comboKeys;
        int length = keys.length;
        int step = cellSize;
        int y = comboY;
        // During PVP the strip moves down one cell.
        if(isPvpActive()) {
            y += cellSize;
        }
        // Phase order: the closing flash while hudReady is false, then a reveal while countdown is
        // above zero, otherwise the live strip with progress marks.
        if(!hudReady) {
            for(int l = 0; l < length; l++) {
                // Cells are centred on comboX. With length 5, step 17 and comboX 240: 240 - 34 - 8
                // + 8 = 206 for the first cell and 274 for the last, centred on 240. Even lengths
                // shift by half a cell, so length 4 gives 214 to 265.
                int x = comboX + l * step - length / 2 * step - length % 2 * step / 2 + step / 2;
                int cell = cellSize;
                // The cell image holds three columns: the left end at 0, the middle at cellSize
                // and the right end at twice cellSize.
                if(l == 0) {
                    cell = 0;
                } else if(l == length - 1) {
                    cell = cellSize << 1;
                }
                g.drawRegion(BaseHandler.comboCells, cell, 0, cellSize, cellSize, 0, x - cellSize / 2, y - cellSize / 2, 0);
                // Cells up to selectedIndex blink, lit for 2 of every 4 calls, while selectedIndex
                // grows by one per call until it covers the strip.
                if(l <= selectedIndex && flashTick % 4 < 2) {
                    g.setColor(-1891261);
                    g.fillRect(x - cellSize / 2 + 2, y - cellSize / 2 + 2, cellSize - 4, cellSize - 4);
                }
            }

            flashTick++;
            if(selectedIndex < length) {
                selectedIndex++;
            }
            // The closing flash lasts length + 6 calls, 11 for a five-key combo, then clears the
            // combo and its progress.
            if(flashTick >= length + 6) {
                flashTick = 0;
                selectedIndex = -1;
                hudReady = true;
                PlayerCharacter.comboKeys = null;
                PlayerCharacter.comboProgress = -1;
            }
        } else
        if(countdown > 0) {
            countdown--;
            for(int l = 0; l < length; l++) {
                int x = comboX + l * step - length / 2 * step - length % 2 * step / 2 + step / 2;
                int cell = cellSize;
                if(l == 0) {
                    cell = 0;
                } else if(l == length - 1) {
                    cell = cellSize << 1;
                }
                g.drawRegion(BaseHandler.comboCells, cell, 0, cellSize, cellSize, 0, x - cellSize / 2, y - cellSize / 2, 0);
                if(l == selectedIndex) {
                    g.setColor(-1);
                    g.fillRect(x - cellSize / 2, y - cellSize / 2, cellSize, cellSize);
                }
                if(l < selectedIndex) {
                    BaseHandler.drawKey(g, x, y, keys[l], (byte) 0);
                }
            }

            if(++selectedIndex > length) {
                countdown = 0;
                selectedIndex = -1;
            }
        } else {
            // Live phase: every key is shown, a done mark covers keys up to comboProgress and the
            // cursor sits on the next key.
            for(int l = 0; l < length; l++) {
                int x = comboX + l * step - length / 2 * step - length % 2 * step / 2 + step / 2;
                int cell = cellSize;
                if(l == 0) {
                    cell = 0;
                } else if(l == length - 1) {
                    cell = cellSize << 1;
                }
                g.drawRegion(BaseHandler.comboCells, cell, 0, cellSize, cellSize, 0, x - cellSize / 2, y - cellSize / 2, 0);
                // The cell named by selectedIndex plays four comboFlash frames, two calls each, in
                // place of its key, then selectedIndex returns to -1.
                if(l == selectedIndex) {
                    BaseHandler.comboFlash.drawFrame(flashCount / 2, x, y, 0, 3, g);
                    if(++flashCount / 2 >= 4) {
                        selectedIndex = -1;
                        flashCount = 0;
                    }
                } else {
                    BaseHandler.drawKey(g, x, y, keys[l], (byte) 0);
                    if(l <= PlayerCharacter.comboProgress) {
                        g.drawRegion(BaseHandler.comboDoneMark, 0, 0, cellSize, cellSize, 0, x - cellSize / 2, y - cellSize / 2, 0);
                    }
                    if(l == PlayerCharacter.comboProgress + 1) {
                        g.drawImage(BaseHandler.comboCursor, x, y, 3);
                    }
                }
            }

        }
    }

    // Vẽ hiệu ứng đổi trang ô kỹ năng
    private void paintOverlay2(Canvas g) {
        // Incoming slots start at the mirrored points and move back by the same offset the
        // outgoing ones move forward, so at the last frame they would reach slotPositions. With
        // width 480 and slot x 445 the start is 515, and frame 4 puts it at 515 - 56 = 459.
        for(int i = 0; i < slotPositions.length; i++) {
            int x = mirroredSlotPositions[i][0] - slotOffsets[i][0] * animFrame / 100;
            int y = mirroredSlotPositions[i][1] - slotOffsets[i][1] * animFrame / 100;
            QuickSlot slot = PlayerCharacter.quickSlots[PlayerCharacter.slotPage][i];
            if(Client.touchMode) {
                int frame = 0;
                if(selectionTimer > 0 && selectedKey == slotKeyCodes[i]) {
                    frame = 1;
                }
                paintSlot(g, slot, x, y, 20, false);
                if(slot.unit == null || slot.unit.style == 0) {
                    if(i == 2 && hudMode == 0) {
                        g.drawRegion(alt2Image[1], 0, frame * 50, 50, 50, 0, x, y, 3);
                    } else {
                        g.drawRegion(alt2Image[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                    }
                }
            } else {
                paintSlot(g, slot, x, y, 20, false);
                g.drawImage(BaseHandler.slotFrame, x, y, 3);
            }
        }

        // When animFrame reaches animFrameCount the flip ends and slotPage switches between 0 and
        // 1.
        animFrame++;
        if(animFrame >= animFrameCount) {
            animFrame = 0;
            PlayerCharacter.slotPage = (byte) (PlayerCharacter.slotPage == 0 ? 1 : 0);
        }
    }

    /**
     * A disabled slot shows only the locked sprite, bobbing 0 to 2 px by tick / 5 % 3. Otherwise a
     * skill unit is drawn before an item is tried. The cooldown overlay is keyed by the unit's
     * icon id, the item's image index, or -1 for an empty slot, over a 20 px square.
     */
    private static void paintSlot(Canvas g, QuickSlot slot, int x, int y, int size, boolean disabled) {
        if(disabled) {
            BaseHandler.lockedSlotSprite.drawFrame(2, x, y - 2 + Client.tick / 5 % 3, 0, 3, g);
            return;
        }
        int iconSize = 20;
        if(slot.unit != null) {
            slot.unit.paint(g, x, y, slot.unit.style);
        } else
        if(slot.item != null) {
            slot.item.drawDefault(g, x, y, iconSize, 0);
        }
        ChargeTimer.getOrCreate(slot.unit != null ? (int) slot.unit.iconId : slot.item != null ? (int) slot.item.imageIndex : -1).render(g, x - 10, y - 10, 20);
    }

    /**
     * At level 100 the second level icon and the rebirth level and experience are shown. With
     * withFrame the panel is drawn and the bars move 7 px down; without it x moves 19 px left, so
     * the bars start at the given x - 1.
     */
    public static void paintHud(Canvas g, int x, int y, boolean withFrame, GameFont font) {
        if(Client.isRetina) {
            x += 5;
        }
        GameImage icon;
        if(GameScreen2.sharedState.level == 100) {
            icon = altIcon;
        } else {
            icon = normalIcon;
        }
        if(withFrame) {
            // Game mode 7 on the main screen uses its own panel image, loaded on first use; low
            // graphics draws a flat box instead.
            if(Client.currentScreen == Client.mainScreen && Settings.gameMode == 7) {
                if(infoNewImage == null) {
                    infoNewImage = GameImage.createImage("/infonew.png");
                }
                g.drawImage(infoNewImage, x, y, 0);
            } else
            if(!Client.lowGraphics) {
                g.drawImage(panelBackground, x, y, 0);
                g.drawImage(panelEdge, x + 3, y + 20, 0);
                g.drawRegion(panelEdge, 0, 0, 23, 23, 3, x + 66, y + 2, 0);
            } else {
                g.setColor(-530490);
                g.fillRect(x + 2, y, 88, 45);
            }
            g.drawImage(icon, x + 7, y + 7, 0);
            y += 7;
        } else {
            x -= 19;
        }
        paintHpBar(g, (byte) 1, GameScreen2.sharedState.hp, GameScreen2.sharedState.maxHp, x + 18, y, 0, 9, 66, 0, false, GameScreen2.sharedState.displayHp, hpBarShine);
        y += 11;
        paintHpBar(g, (byte) 2, GameScreen2.sharedState.mp, GameScreen2.sharedState.maxMp, x + 18, y, 0, 9, 66, 0, false, 0, mpBarShine);
        y += 8;
        int expWidth;
        // Experience is in tenths of a percent: expPermille 537 prints "53,7%", and the bar gets
        // 537 / 10 * 65 / 100 = 34 of its 65 px.
        if(GameScreen2.sharedState.level == 100) {
            font.drawString(g, (new StringBuffer()).append(GameScreen2.sharedState.rebirthLevel).append(" + ").append(GameScreen2.sharedState.rebirthExp / 10).append(",").append(GameScreen2.sharedState.rebirthExp % 10).append("%").toString(), x + 20, y, 0);
            y += 10;
            expWidth = GameScreen2.sharedState.rebirthExp / 10 * 65 / 100;
        } else {
            font.drawString(g, (new StringBuffer()).append(GameScreen2.sharedState.level).append(" + ").append(GameScreen2.sharedState.expPermille / 10).append(",").append(GameScreen2.sharedState.expPermille % 10).append("%").toString(), x + 20, y, 0);
            y += 10;
            expWidth = GameScreen2.sharedState.expPermille / 10 * 65 / 100;
        }
        if(expWidth > 65) {
            expWidth = 65;
        }
        g.setColor(-15519213);
        g.fillRect(x + 18, y, 65, 2);
        if(expWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(x + 18, y, expWidth, 2);
        }
        // Four ticks at 13 px steps split the 65 px bar into fifths.
        for(int l = 1; l < 5; l++) {
            g.setColor(-1);
            g.fillRect(x + 18 + l * 13, y, 1, 2);
        }

    }

    /**
     * One 320 px strip with the HP and MP bars on the left, each after a 10 by 11 piece of the
     * level icon (rows at y 0 and y 11), and the three currency counts from x + 165.
     */
    public static void paintBottomBar(Canvas g, int x, int y) {
        GameImage icon;
        if(GameScreen2.sharedState.level == 100) {
            icon = altIcon;
        } else {
            icon = normalIcon;
        }
        BaseHandler.drawFrame(g, x, y, 320, 15, (byte) 1, 4);
        g.drawRegion(icon, 0, 0, 10, 11, 0, x + 8, y + 9, 3);
        paintHpBar(g, (byte) 1, GameScreen2.sharedState.hp, GameScreen2.sharedState.maxHp, x + 15, y + 3, 0, 9, 66, 0, false, GameScreen2.sharedState.displayHp, hpBarShine);
        g.drawRegion(icon, 0, 11, 10, 11, 0, x + 17 + 70, y + 9, 3);
        paintHpBar(g, (byte) 2, GameScreen2.sharedState.mp, GameScreen2.sharedState.maxMp, x + 15 + 10 + 70, y + 3, 0, 9, 66, 0, false, 0, mpBarShine);
        x += 165;
        int iconY = y + 7;
        BaseHandler.statIcons.drawFrame(0, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 - 3, iconY, 0, 3, g);
        BaseHandler.statIcons.drawFrame(1, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 45, iconY, 0, 3, g);
        BaseHandler.statIcons.drawFrame(7, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 90, iconY, 0, 3, g);
        if(GameScreen2.sharedState != null) {
            GameFont.currencyFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.localize(GameScreen2.sharedState.money)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth - 4, iconY - 5, 0);
            GameFont.premiumFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.formatShortNumber(GameScreen2.sharedState.gemCount)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 45, iconY - 5, 0);
            GameFont.pointFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.localize(GameScreen2.sharedState.ticketCount)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 91, iconY - 5, 0);
        }
    }

    // Vẽ thanh chỉ số phía trên (trượt ra rồi thu lại)
    public static void paintNotice(Canvas g, int x, int y, boolean pinned, int mode) {
        // Mode 0 shows money, gems and tickets; mode 1 shows strength, vitality and agility; other
        // modes draw nothing but the slide still runs.
        if(mode == 0) {
            // Unpinned, the bar is drawn at y + barYOffset and skipped once it is fully above the
            // top edge; pinned, it ignores the slide.
            if(pinned || y + barYOffset + 18 > 0) {
                int top = y + barYOffset;
                if(pinned) {
                    top = y;
                }
                BaseHandler.drawFrame(g, x, top, barWidth, 18, (byte) 1, 4);
                top += 9;
                BaseHandler.statIcons.drawFrame(0, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 - 3, top, 0, 3, g);
                BaseHandler.statIcons.drawFrame(1, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 45, top, 0, 3, g);
                BaseHandler.statIcons.drawFrame(7, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 90, top, 0, 3, g);
                if(GameScreen2.sharedState != null) {
                    GameFont.currencyFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.localize(GameScreen2.sharedState.money)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth - 4, top - 5, 0);
                    GameFont.premiumFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.formatShortNumber(GameScreen2.sharedState.gemCount)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 45, top - 5, 0);
                    GameFont.pointFont.drawString(g, (new StringBuffer()).append(" ").append(BaseHandler.localize(GameScreen2.sharedState.ticketCount)).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 91, top - 5, 0);
                }
            }
        } else if(mode == 1 && (pinned || y + barYOffset + 18 > 0)) {
            int top = y + barYOffset;
            if(pinned) {
                top = y;
            }
            BaseHandler.drawFrame(g, x, top, barWidth, 18, (byte) 1, 3);
            top += 9;
            BaseHandler.statIcons.drawFrame(2, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2, top, 0, 3, g);
            BaseHandler.statIcons.drawFrame(3, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 45, top, 0, 3, g);
            BaseHandler.statIcons.drawFrame(4, x + barOffsetX + BaseHandler.statIcons.frameWidth / 2 + 93, top, 0, 3, g);
            if(GameScreen2.sharedState != null) {
                GameFont.currencyFont.drawString(g, (new StringBuffer()).append(" ").append(PlayerCharacter.strength).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth, top - 5, 0);
                GameFont.currencyFont.drawString(g, (new StringBuffer()).append(" ").append(PlayerCharacter.vitality).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 45, top - 5, 0);
                GameFont.currencyFont.drawString(g, (new StringBuffer()).append(" ").append(PlayerCharacter.agility).toString(), x + barOffsetX + BaseHandler.statIcons.frameWidth + 93, top - 5, 0);
            }
        }
        // The slide runs on every call in any mode: in at 5 px per call while barAnimCounter
        // lasts, out at 3 px per call down to -25. From -25 it takes 5 calls to come fully in and
        // 9 to leave.
        if(barAnimCounter > 0) {
            barAnimCounter--;
            if(barYOffset < 0) {
                barYOffset += 5;
                if(barYOffset > 0) {
                    barYOffset = 0;
                }
            }
        } else if(barYOffset > -25) {
            barYOffset -= 3;
            if(barYOffset < -25) {
                barYOffset = -25;
            }
        }
    }

    // Vẽ các biểu tượng hiệu ứng đang có hiệu lực
    private static void paintChargeBar(Canvas g) {
        // Shine flags are rebuilt on each paint from the live effects, so a bar shines only while
        // such an effect is still running.
        hpBarShine = false;
        mpBarShine = false;
        int slot = 0;
        for(int j = 0; j < effectsA.size(); j++) {
            Item effect;
            // Only the first ten list entries are looked at, and only those whose cooldown still
            // has time left. The cell counter advances for every such entry, so an entry of
            // another category leaves its cell empty.
            if(j < 10 && (effect = (Item) effectsA.elementAt(j)) != null && ChargeTimer.getOrCreate(effect.imageIndex).remaining > 0) {
                // Category 4 effects mark which bar shines, restoreKind 1 for HP and 2 for MP, and
                // draw with their cooldown overlay.
                if(effect.category == 4) {
                    if(effect.restoreKind == 1) {
                        hpBarShine = true;
                    }
                    if(effect.restoreKind == 2) {
                        mpBarShine = true;
                    }
                    effect.drawDefault(g, slotTargets[slot][0], slotTargets[slot][1] - 4, 20, -4);
                    ChargeTimer.getOrCreate(effect.imageIndex).render(g, slotTargets[slot][0] - 10, slotTargets[slot][1] - 10 - 4, 20);
                } else
                if(effect.category == 9) {
                    effect.drawDefault(g, slotTargets[slot][0], slotTargets[slot][1] - 4, 20, 0);
                    g.drawImage(BaseHandler.countBackground, slotTargets[slot][0], slotTargets[slot][1] + 10, 3);
                    ChargeTimer cooldown = ChargeTimer.getOrCreate(effect.imageIndex);
                    int left = slotTargets[slot][0] - 11;
                    int top = slotTargets[slot][1] - 1;
                    byte color = effect.grade;
                    int size = 22;
                    int seconds;
                    String s;
                    if((seconds = cooldown.remaining / 1000) == 0) {
                        s = (new StringBuffer()).append("0.").append(cooldown.remaining % 1000 / 100).toString();
                    } else {
                        s = (new StringBuffer()).append(seconds).toString();
                    }
                    BaseHandler.getFont(color).drawString(g, s, left + size / 2, top + size / 2 - 5, 2);
                }
                slot++;
            }
        }

    }

    // Vẽ mũi tên đánh dấu phía trên mục tiêu đang chọn
    public static void paintDot(Canvas g) {
        // Nothing is drawn for target kinds 0 and 1, or for dead or hidden targets.
        if(GameScreen2.target == null || GameScreen2.target.kind == 0 || GameScreen2.target.kind == 1 || GameScreen2.target.isDead() || GameScreen2.target.hidden) {
            return;
        }
        Actor target = GameScreen2.target;
        // A one-frame arrow bobs by Client.tick % 5 pixels. A multi-frame arrow steps one frame
        // every 3 ticks up to the last frame, then back down to 0.
        if(BaseHandler.targetArrow.frameCount == 1) {
            g.drawImage(BaseHandler.targetArrow.image, target.posX, target.posY - target.bodyHeight - target.jumpHeight - target.bobOffset - Client.tick % 5, 3);
            return;
        }
        if(chargeRising) {
            if(Client.tick % 3 == 0) {
                chargeFrame++;
            }
            if(chargeFrame >= BaseHandler.targetArrow.frameCount - 1) {
                chargeRising = false;
            }
        } else {
            if(Client.tick % 3 == 0) {
                chargeFrame--;
            }
            if(chargeFrame <= 0) {
                chargeRising = true;
            }
        }
        BaseHandler.targetArrow.drawFrame(chargeFrame, target.posX, target.posY - target.bodyHeight - target.jumpHeight - target.bobOffset - 3, 0, 3, g);
    }

    public static void paintNameTag(Canvas g) {
        // Returns for no target, a dead one, or an empty name unless the target's type is 99. The
        // box sits 2 px left of nameTagX, 5 px more on retina.
        if(GameScreen2.target == null || GameScreen2.target.isDead() || GameScreen2.target.displayName.length() <= 0 && GameScreen2.target.getType() != 99) {
            return;
        }
        int x = nameTagX - 2;
        if(Client.isRetina) {
            x -= 5;
        }
        int y = 4 + GameScreen2.hudOffsetY;
        // the box sits on the screen, whatever the view's offset
        int offsetX = g.getTranslateX();
        int offsetY = g.getTranslateY();
        g.translate(-offsetX, -offsetY);
        GameScreen2.target.drawInfo(g, x, y);
        g.translate(offsetX, offsetY);
    }

    /**
     * Draws a width by height bar for value out of max. type picks the colours (1 HP, 2 MP, others
     * below); negative types check only for absolute value 2 and always fill left to right.
     * textMode 0 and 1 write with labelFont, 2 and 3 with drawText, other values write nothing.
     * shadowValue draws a black trail under the fill.
     */
    public static void paintHpBar(Canvas g, byte type, int value, int max, int x, int y, int textOffset, int height, int width, int textMode, boolean rightToLeft,
            int shadowValue, boolean shine) {
        int shown = value;
        // textMode 1 divides the value by 10 for the fill length.
        if(textMode == 1) {
            shown = value / 10;
        }
        int fillColor = -3145696;
        int backColor = -11325920;
        if(type < 0) {
            if(MathUtil.abs(type) == 2) {
                fillColor = -14512428;
                backColor = -11970730;
            }
        } else if(type == 2) {
            fillColor = -14512428;
            backColor = -11970730;
        } else if(type == 3) {
            fillColor = -12990179;
            backColor = -15846905;
        } else if(type == 99) {
            backColor = -3145696;
            fillColor = -14644472;
        } else if(type == 100) {
            backColor = -14644472;
            fillColor = -13823279;
        } else if(type == 101) {
            backColor = -13823279;
            fillColor = -15219243;
        } else if(type == 102 || type == 104) {
            // Types 102 and 104 blink below a fifth of max: with max 1000, a value under 200
            // flashes on 2 of every 5 ticks.
            if(value < max / 5 && Client.tick % 5 < 2) {
                fillColor = -3107426;
            } else {
                fillColor = -3145696;
            }
            backColor = -11523546;
        } else if(type == 106) {
            backColor = -11524544;
            if(value < max / 5 && Client.tick % 5 < 2) {
                fillColor = -3300930;
            } else {
                fillColor = -3145591;
            }
        } else if(type == 103) {
            fillColor = -10561537;
            backColor = -13848338;
            // Type 103 adds a 1 px outline around the bar.
            g.setColor(-16755238);
            g.fillRect(x - 1, y - 1, width + 2, height + 2);
        }
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        // Fill length is value * width / max, at least 1 px when the value is positive and at most
        // width: 450 of 1000 over 66 px fills 29 px. Above a million both sides are divided by
        // 1000 first so the product stays inside int range, since 50,000,000 * 66 would overflow.
        if(max > 0 && shown > 0) {
            int fillWidth;
            if(max > 1000000) {
                fillWidth = shown / 1000 * width / (max / 1000);
            } else {
                fillWidth = shown * width / max;
            }
            if(fillWidth <= 0) {
                fillWidth = 1;
            } else if(fillWidth > width) {
                fillWidth = width;
            }
            // The trail uses the plain formula, so it is skipped when max is a million or more.
            if(shadowValue > 0 && max < 1000000) {
                int shadowWidth;
                if((shadowWidth = shadowValue * width / max) <= 0) {
                    shadowWidth = 1;
                } else if(shadowWidth > width) {
                    shadowWidth = width;
                }
                g.setColor(0);
                if(!rightToLeft) {
                    g.fillRect(x, y, shadowWidth, height);
                } else {
                    g.fillRect(x + width - shadowWidth, y, shadowWidth, height);
                }
            }
            g.setColor(fillColor);
            // rightToLeft anchors the fill on the right edge, as the right team column does.
            if(type < 0) {
                g.fillRect(x, y, fillWidth, height);
            } else if(!rightToLeft) {
                g.fillRect(x, y, fillWidth, height);
            } else {
                g.fillRect(x + width - fillWidth, y, fillWidth, height);
            }
            // Vệt sáng chạy dọc thanh khi có hiệu ứng hồi máu/mana
            if(shine && shown > hpShineColors.length << 1) {
                // Shine runs only when more than 8 units are shown, 4 colours times 2. The stripe
                // moves 2 px per call and wraps to 0 once its end passes the width: with width 66
                // that happens when the offset reaches 60. It is drawn only while it fits inside
                // the filled part.
                if(type == 1) {
                    if((shineOffsetHp + (hpShineColors.length << 1)) - 1 <= fillWidth) {
                        for(int l2 = 0; l2 < hpShineColors.length; l2++) {
                            g.setColor(hpShineColors[l2]);
                            int stripeWidth = 2;
                            if(l2 == hpShineColors.length - 1) {
                                stripeWidth = 1;
                            }
                            g.fillRect(x + (l2 << 1) + shineOffsetHp, y, stripeWidth, height);
                        }

                    }
                    if((shineOffsetHp += 2) + (hpShineColors.length << 1) > width) {
                        shineOffsetHp = 0;
                    }
                } else {
                    if((shineOffsetMp + (mpShineColors.length << 1)) - 1 <= fillWidth) {
                        for(int j3 = 0; j3 < mpShineColors.length; j3++) {
                            g.setColor(mpShineColors[j3]);
                            int stripeWidth = 2;
                            if(j3 == mpShineColors.length - 1) {
                                stripeWidth = 1;
                            }
                            g.fillRect(x + (j3 << 1) + shineOffsetMp, y, stripeWidth, height);
                        }

                    }
                    if((shineOffsetMp += 2) + (mpShineColors.length << 1) > width) {
                        shineOffsetMp = 0;
                    }
                }
            }
        }
        // Max is shortened to "1,2B" for 1,234,567,890, "2,5M" for 2,500,000 and "250k" for
        // 250,000; exactly 1,000,000 fails the million test and shows "1000k". Values of 100,000
        // and up use the k form.
        String s = (new StringBuffer()).append(max).toString();
        String s1 = (new StringBuffer()).append(value).toString();
        if(max >= 1000000000) {
            s = (new StringBuffer()).append(max / 1000000000).append(",").append(max % 1000000000 / 100000000).append("B").toString();
        } else if(max > 1000000) {
            s = (new StringBuffer()).append(max / 1000000).append(",").append(max % 1000000 / 100000).append("M").toString();
        } else if(max >= 100000) {
            s = (new StringBuffer()).append(max / 1000).append("k").toString();
        }
        if(value >= 100000) {
            s1 = (new StringBuffer()).append(value / 1000).append("k").toString();
        }
        if(textMode == 0) {
            GameFont.labelFont.drawString(g, (new StringBuffer()).append(s1).append("/").append(s).toString(), x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
        } else if(textMode == 1) {
            GameFont.labelFont.drawString(g, Item.formatValue(value, (byte) 1), x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
        }
        // Mode 2 centres the text 10 px left of the bar middle; type 104 adds a black backing the
        // width of the text plus 4 px.
        if(textMode == 2) {
            if(type == 104) {
                int textWidth = GameFont.noticeFont.getWidth((new StringBuffer()).append(s1).append("/").append(s).toString()) + 4;
                g.setColor(0);
                g.fillRect((x + width / 2 - 10) - textWidth / 2, y - 1 + textOffset + (height - 9) / 2, textWidth, 11);
            }
            BaseHandler.drawText(g, (new StringBuffer()).append(s1).append("/").append(s).toString(), x + width / 2 - 10, y - 1 + textOffset + (height - 9) / 2, 2, (byte) 0);
        } else if(textMode == 3) {
            BaseHandler.drawText(g, (new StringBuffer()).append(s1).append("/").append(s).toString(), x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2, (byte) 0);
        }
    }

    // Vẽ thanh tiến độ dạng ô ảnh
    public static void paintProgressBar(Canvas g, int x, int y, int width, int value, int max, boolean highlighted) {
        // highlighted switches to sprite rows 2 and 3 and a lighter frame colour; row + 0 is the
        // empty tile and row + 1 the filled one.
        int color = -5204871;
        int row = 0;
        if(highlighted) {
            color = -1319;
            row = 2;
        }
        if(BaseHandler.progressSprite == null) {
            BaseHandler.progressSprite = new SpriteSheet(GameImage.createImage("/interface/thong_thao_2.png"), 10, 12);
        }
        g.setColor(color);
        g.fillRect(x - 1, y, width + 2, 12);
        // The bar is tiled from 10 px frames, with the last tile cut to fit: width 45 gives four
        // full tiles and a last tile (45 - 1) % 10 + 1 = 5 px wide.
        for(int l1 = 0; l1 <= (width - 1) / 10; l1++) {
            if(l1 < (width - 1) / 10) {
                BaseHandler.progressSprite.drawFrame(row + 0, x + l1 * 10, y, 0, 0, g);
            } else {
                g.drawRegion(BaseHandler.progressSprite.image, 0, row * 12, (width - 1) % 10 + 1, 12, 0, x + l1 * 10, y, 0);
            }
        }

        int filled;
        // The fill is clamped to 0..width and tiled the same way over the empty tiles.
        if((filled = value * width / max) < 0) {
            filled = 0;
        } else if(filled > width) {
            filled = width;
        }
        if(filled > 0) {
            for(int j2 = 0; j2 <= (filled - 1) / 10; j2++) {
                if(j2 < (filled - 1) / 10) {
                    BaseHandler.progressSprite.drawFrame(row + 1, x + j2 * 10, y, 0, 0, g);
                } else {
                    g.drawRegion(BaseHandler.progressSprite.image, 0, 12 + row * 12, (filled - 1) % 10 + 1, 12, 0, x + j2 * 10, y, 0);
                }
            }

        }
        GameFont.labelFont.drawString(g, (new StringBuffer()).append(value).append("/").append(max).toString(), x + width / 2, y, 2);
    }

    // Vẽ thanh đo có viền bo góc
    public static void paintGauge(Canvas g, int value, int max, int x, int y, int offsetX, int offsetY, int mode) {
        // The frame is a fixed shape about 104 px wide, 15 px below y. The fill is value as a
        // percent, so one percent is one pixel of the 100 px track, at least 1 when value is
        // positive.
        g.setColor(-11775147);
        g.fillRect(x - 5, y + 1 + 15, 104, 10);
        g.fillRect(x - 2, y - 2 + 15, 98, 16);
        g.setColor(-14078674);
        g.fillRect(x - 4, y + 15, 102, 12);
        g.fillRect(x - 4 + 1, y + 14, 100, 1);
        g.fillRect(x - 4 + 1, y + 15 + 12, 100, 1);
        g.setColor(-13749709);
        g.fillRect(x - 4 + 1, y + 15, 100, 12);
        if(max > 0 && value > 0) {
            int percent;
            if((percent = value * 100 / max) <= 0) {
                percent = 1;
            } else if(percent > 100) {
                percent = 100;
            }
            g.setColor(-6437568);
            g.fillRect(x - 4 + 1, y + 15, percent, 12);
        }
        g.setColor(-14078674);
        g.fillRect(x - 3, y + 12 + 3, 1, 1);
        g.fillRect(x - 3, y + 14 + 12, 1, 1);
        g.fillRect(x + 100 - 4, y + 12 + 3, 1, 1);
        g.fillRect(x + 100 - 4, y + 14 + 12, 1, 1);
        GameFont.smallFont.drawString(g, (new StringBuffer()).append(value).append("/").append(max).toString(), x + 50 - 3, y + 15, 2);
    }

    /**
     * Handles the HUD's touches for one call, in priority order: target list rows, side buttons,
     * chat button, menu toggle, the target info corner, then slots, item pickup, and finally
     * walking or picking by hudMode.
     */
    public final void update() {
        if(selectionTimer > 0) {
            selectionTimer--;
        }
        // While the list is open, a tap on row j, 70 px wide at the right edge and 60 + rowHeight
        // * j from the top, uses up the click; a living actor becomes the target and the list
        // closes.
        if(targetListTimer > 0 && Client.pointerClicked) {
            int rowHeight = Client.lineHeight + 8;
            for(int j = 0; j < targetList.size(); j++) {
                if(Client.isPointerIn(GameCanvas.screenWidth - 70, 60 + rowHeight * j, 70, rowHeight)) {
                    Client.pointerClicked = false;
                    Actor picked;
                    if((picked = (Actor) targetList.elementAt(j)) != null && !picked.isDead()) {
                        GameScreen2.target = picked;
                        picked.showInfo();
                        targetSelected = true;
                        targetListTimer = 0;
                    }
                    break;
                }
            }

        }
        // Game mode 3 skips every touch handler below.
        if(Settings.gameMode != 3) {
            idleTouch = true;
            for(int i = 0; i < menuButtonPositions.length; i++) {
                if(i == 2 && Client.map.isPeaceful() && menuHideTicks <= 0) {
                    continue;
                }
                if(i == 5 && GameScreen2.sharedState.guild == null) {
                    continue;
                }
                // Hit boxes are the button frame grown by 2 px on each side. A click runs the
                // command and marks the tap as used; a press or drag only lights the button.
                if(Client.isPointerIn(menuButtonPositions[i][0] - 2, menuButtonPositions[i][1] - 2, menuButtonOffsets[i][0] + 4, menuButtonOffsets[i][1] + 4)) {
                    if(Client.pointerClicked) {
                        Client.pointerClicked = false;
                        onCommand(i, 0);
                        idleTouch = false;
                        break;
                    }
                    if(Client.pointerPressed || Client.pointerDragged) {
                        selectedKey = i + 100;
                        selectionTimer = 3;
                        break;
                    }
                }
            }

            if(Client.isPointerIn(chatButtonX, chatButtonY - 3, 22, 22)) {
                if(Client.pointerClicked) {
                    Client.pointerClicked = false;
                    onCommand(7, 0);
                    idleTouch = false;
                } else
                if(Client.pointerPressed || Client.pointerDragged) {
                    selectedKey = 106;
                    selectionTimer = 3;
                }
            }
            if(Client.isPointerIn(menuToggleX, menuToggleY - 3, 22, 22) && Client.pointerClicked) {
                Client.pointerClicked = false;
                onCommand(6, 0);
                idleTouch = false;
            }
            // Releasing over the 74 by 40 top-right corner opens the info of a target of kind 0 or
            // 2.
            if(Client.isPointerReleasedIn(GameCanvas.screenWidth - 74, 0, 74, 40) && GameScreen2.target != null && (GameScreen2.target.kind == 0 || GameScreen2.target.kind == 2)) {
                Client.pointerClicked = false;
                GameScreen2.target.showInfo();
            }
            if(idleTouch) {
                // Slot taps are ignored while a page flip runs.
                if(animFrame == 0) {
                    for(int i = 0; i < slotPositions.length; i++) {
                        if(Client.isPointerIn(slotPositions[i][0] - slotSize / 2, slotPositions[i][1] - slotSize / 2, slotSize, slotSize)) {
                            if(Client.pointerClicked) {
                                QuickSlot slot;
                                // Using a non-buff skill with no target first asks the player
                                // object to pick one.
                                if(GameScreen2.target == null && (slot = PlayerCharacter.quickSlots[PlayerCharacter.slotPage][i]).unit != null && !slot.unit.isBuff) {
                                    GameScreen2.sharedState.autoSelectTarget(true);
                                }
                                PlayerCharacter.selectedIndex = i;
                                GameScreen2.sharedState.useSkill(i);
                                Client.pointerClicked = false;
                                break;
                            }
                            if(Client.pointerPressed || Client.pointerDragged) {
                                selectedKey = slotKeyCodes[i];
                                selectionTimer = 3;
                            }
                        }
                    }

                    // A tap on a special slot uses up the click even when that slot is empty.
                    if(!Client.map.isPeaceful() && Client.touchMode && GameScreen2.touchEnabled) {
                        for(int i = 0; i < extraSlotPositions.length; i++) {
                            if(Client.isPointerIn(extraSlotPositions[i][0] - slotSize / 2, extraSlotPositions[i][1] - slotSize / 2, slotSize, slotSize) && Client.pointerClicked) {
                                if(PlayerCharacter.specialSlots[i] != null)
                                    GameScreen2.sharedState.useSpecial(i);
                                Client.pointerClicked = false;
                                break;
                            }
                        }

                    }
                }
                // Nhặt vật phẩm rơi gần điểm chạm
                if(pathCooldown <= 0) {
                    // Runs on every call while the cooldown is zero, not only on clicks. A drop
                    // counts when it lies within 28 px of the pointer and the player, alive with
                    // battleState and state 0, is within 48 px across and 72 px up or down of it.
                    // Each qualifying drop in the loop is requested, and the cooldown of 20 then
                    // blocks later calls.
                    int worldX = Client.pointerX + GameScreen.camera.x;
                    int worldY = Client.pointerY + GameScreen.camera.y;
                    for(int l = 0; l < Settings.items.size(); l++) {
                        DropItem item;
                        if(Actor.distance((item = (DropItem) Settings.items.elementAt(l)).x, item.y, worldX, worldY) < 28 && MathUtil.abs(GameScreen2.sharedState.posX - item.x) < 48 && MathUtil.abs(GameScreen2.sharedState.posY - item.y) < 72 && GameScreen2.sharedState.hp > 0 && GameScreen2.sharedState.battleState == 0 && GameScreen2.sharedState.state == 0) {
                            pathCooldown = 20;
                            NetworkSender.getInstance().pickItem((short) item.x, (short) item.y);
                        }
                    }

                } else {
                    pathCooldown--;
                }
                // Tap-to-walk mode.
                if(hudMode == 1) {
                    if(!PlayerCharacter.isLocked) {
                        int worldX = Client.pointerX + GameScreen.camera.x;
                        int worldY = Client.pointerY + GameScreen.camera.y;
                        Actor picked = null;
                        // A new tap is taken only when no earlier path is waiting, pathTimer 0.
                        if(Client.pointerClicked && pathTimer == 0) {
                            pathFlag = false;
                            // Actors are picked only when the tap lies within attackRange - 15 of
                            // the player, or in state 4.
                            if(Actor.distance(worldX, worldY, GameScreen2.sharedState.posX, GameScreen2.sharedState.posY) <= PlayerCharacter.attackRange - 15 || GameScreen2.sharedState.state == 4) {
                                picked = pickActor(worldX, worldY);
                            }
                            // Picking an actor that is not kind 1 turns auto-targeting off.
                            if(picked != null && picked.kind != 1) {
                                PlayerCharacter.setAutoTarget(false);
                            }
                            if(picked != null) {
                                GameScreen2.target = picked;
                                // An actor already within attack range is focused and the tap used
                                // up; an enemy also gets effect 24 and pathFlag, which keeps the
                                // attack target when the walk starts. pendingPath is cleared here,
                                // but a path is still searched below.
                                if(Actor.distance(picked.posX, picked.posY, GameScreen2.sharedState.posX, GameScreen2.sharedState.posY) <= PlayerCharacter.attackRange && GameScreen2.sharedState.state != 4) {
                                    Client.pointerClicked = false;
                                    GameScreen2.target.focus();
                                    targetSelected = true;
                                    if(GameScreen2.sharedState.isEnemy(GameScreen2.target)) {
                                        GameScreen2.addTargetEffect((short) 24, 0, GameScreen2.target.posX, GameScreen2.target.posY, GameScreen2.target.id, GameScreen2.target.kind, (byte) 0, null);
                                        pathFlag = true;
                                    }
                                    pendingPath = null;
                                }
                            }
                            // Nếu ô chạm không đi được thì thử ba ô lân cận
                            int tile;
                            // Tiles -1 and 1 cannot be walked, so three neighbours 24 px apart are
                            // tried. Example: a tap at (300, 200) tries (276, 224), (300, 224) and
                            // (324, 224), or the row 24 px above near the map bottom, and walks to
                            // the first usable one.
                            if((tile = Client.map.tileAt(worldX, worldY)) == -1 || tile == 1) {
                                int startX = worldX - 24;
                                int probeY = worldY + 24;
                                if(worldY + GameScreen.camera.y > Client.map.pixelHeight - 140) {
                                    probeY = worldY - 24;
                                }
                                for(int l2 = 0; l2 < 3; l2++) {
                                    int nearTile;
                                    if((nearTile = Client.map.tileAt(startX + l2 * 24, probeY)) != -1 && nearTile != 1) {
                                        worldX = startX + l2 * 24;
                                        worldY = probeY;
                                        tile = Client.map.tileAt(worldX, worldY);
                                        break;
                                    }
                                }

                            }
                            // The path is searched from the tapped tile to the player's tile, with
                            // a limit of 100, and dropped if longer than 100 steps. The player
                            // faces direction 2 when the goal is to the right, 0 otherwise.
                            if(tile != -1 && tile != 1 && GameScreen2.sharedState.state != 4) {
                                if(worldX > GameScreen2.sharedState.posX) {
                                    pathDirection = 2;
                                } else {
                                    pathDirection = 0;
                                }
                                pendingPath = Client.map.findPath(worldX / Settings.tileSize, worldY / Settings.tileSize, GameScreen2.sharedState.posX / Settings.tileSize, GameScreen2.sharedState.posY / Settings.tileSize, 100, GameScreen2.sharedState);
                                pathTargetX = worldX;
                                pathTargetY = worldY;
                                if(pendingPath != null && pendingPath.length > 100) {
                                    pendingPath = null;
                                }
                                // pathTimer 2 delays the walk: the path is applied on the next
                                // call, when pathTimer is 1.
                                pathTimer = 2;
                            } else {
                                pendingPath = null;
                                // A tap on an unwalkable spot is used up when the target list has
                                // entries.
                                if(targetList.size() > 0) {
                                    Client.pointerClicked = false;
                                }
                            }
                        }
                        if(pathTimer > 0) {
                            // The waiting path is applied unless the player is in state 4 or 2:
                            // step counters reset, moveState becomes 2 only when a path was
                            // already running, and the tap mark is placed at the goal.
                            if(pathTimer == 1 && pendingPath != null && GameScreen2.sharedState.state != 4 && GameScreen2.sharedState.state != 2) {
                                GameScreen2.sharedState.navSteps = 0;
                                GameScreen2.sharedState.stepTimer = 0;
                                GameScreen2.sharedState.destX = GameScreen2.sharedState.posX;
                                GameScreen2.sharedState.destY = GameScreen2.sharedState.posY;
                                if(GameScreen2.sharedState.path != null) {
                                    GameScreen2.sharedState.moveState = 2;
                                }
                                GameScreen2.sharedState.path = pendingPath;
                                GameScreen2.sharedState.facing = pathDirection;
                                int targetX = pathTargetX;
                                int targetY = pathTargetY;
                                touchMarkX = targetX;
                                touchMarkY = targetY;
                                touchMarkFrame = 0;
                                pendingPath = null;
                                // Without pathFlag, the walk cancels auto-targeting and any attack
                                // target.
                                if(!pathFlag) {
                                    PlayerCharacter.setAutoTarget(false);
                                    if(targetSelected) {
                                        targetSelected = false;
                                    }
                                    if(GameScreen2.sharedState.attackTarget != null) {
                                        GameScreen2.sharedState.attackTarget = null;
                                    }
                                }
                                Client.pointerClicked = false;
                            }
                            pathTimer--;
                        }
                        // Drag tracking runs on every call in this mode.
                        updateCameraFollow();
                    }
                    return;
                }
                // Disc mode: a press or drag inside a 4 * moveRadius square, 120 px wide, around
                // the joystick becomes one held direction key.
                if(hudMode == 0) {
                    if((Client.pointerPressed || Client.pointerDragged) && Client.isPointerDownIn(moveCenterX - 2 * moveRadius, moveCenterY - 2 * moveRadius, moveRadius << 2, moveRadius << 2)) {
                        int angle;
                        int direction;
                        // angleOf is split into 90-degree sectors: 45..135 gives index 3, 135..225
                        // index 0, 225..315 index 2, anything else index 1; the index picks from
                        // directionKeys.
                        if((angle = MathUtil.angleOf(Client.pointerX - moveCenterX, Client.pointerY - moveCenterY)) > 45 && angle <= 135) {
                            direction = 3;
                        } else if(angle > 135 && angle <= 225) {
                            direction = 0;
                        } else if(angle > 225 && angle <= 315) {
                            direction = 2;
                        } else {
                            direction = 1;
                        }
                        // All keys are cleared first so only the chosen direction is held, and
                        // pointerPressed is set again after clearing.
                        Client.clearKeys();
                        Client.pointerPressed = true;
                        Client.pointerClicked = false;
                        selectedKey = directionKeys[direction];
                        Client.keysDown[selectedKey] = true;
                        selectionTimer = 3;
                        PlayerCharacter.setAutoTarget(false);
                        if(GameScreen2.sharedState.attackTarget != null) {
                            GameScreen2.sharedState.attackTarget = null;
                        }
                    }
                    Actor picked;
                    // A tap outside the 100 px square around the joystick picks an actor as
                    // target.
                    if(Client.pointerClicked && !Client.isPointerDownIn(moveCenterX - 50, moveCenterY - 50, 100, 100) && (picked = pickActor(Client.pointerX + GameScreen.camera.x, Client.pointerY + GameScreen.camera.y)) != null) {
                        GameScreen2.target = picked;
                        picked.focus();
                    }
                    return;
                }
            }
        }
    }

    public final void refresh() {
        updateCameraFollow();
    }

    /**
     * A drag moves the view by the finger's offset from its press point, counts as dragging once
     * it passes 48 px on either axis, and sets dragTimer to 40. A fresh press records the camera
     * position as the drag start and zeroes the offset.
     */
    private static void updateCameraFollow() {
        if(Client.currentScreen == Client.mainScreen) {
            if(Client.pointerDragged) {
                if(!GameScreen2.dragging && (MathUtil.abs(Client.pointerX - Client.pointerDownX) > 48 || MathUtil.abs(Client.pointerY - Client.pointerDownY) > 48)) {
                    GameScreen2.dragging = true;
                }
                GameScreen2.dragOffsetX = Client.pointerX - Client.pointerDownX;
                GameScreen2.dragOffsetY = Client.pointerY - Client.pointerDownY;
                GameScreen2.dragTimer = 40;
                return;
            }
            if(Client.pointerPressed) {
                GameScreen2.dragStartX = GameScreen.camera.x;
                GameScreen2.dragStartY = GameScreen.camera.y;
                GameScreen2.dragOffsetX = 0;
                GameScreen2.dragOffsetY = 0;
            }
        }
    }

    /**
     * Button indexes 0 to 5 match menuButtonPositions; 6 is the menu toggle and 7 the chat button.
     * arg is not read.
     */
    public final void onCommand(int button, int arg) {
        switch (button) {
            case 0:
                Client.mainScreen.resumeItem.activate();
                return;

            case 1:
                Client.mainScreen.chatItem.activate();
                return;

            case 2:
                // Đổi trang ô kỹ năng
                if(animFrame <= 0 && !PlayerCharacter.isLocked && GameScreen2.sharedState.state != 4) {
                    // A flip starts only when none is running, the player is unlocked and not in
                    // state 4.
                    animFrame = 1;
                    // Touch disc mode slides slots right, other layouts slide them down. The
                    // offset is twice the gap to the screen edge spread over animFrameCount
                    // frames, in hundredths: slot y 456 on a 480 px screen with 5 frames gives
                    // (480 - 456) * 200 / 5 = 960.
                    if(Client.touchMode && hudMode != 1) {
                        for(int j = 0; j < slotOffsets.length; j++) {
                            slotOffsets[j][0] = (GameCanvas.screenWidth - slotPositions[j][0]) * 200 / animFrameCount;
                            slotOffsets[j][1] = 0;
                        }

                    } else {
                        for(int j = 0; j < slotOffsets.length; j++) {
                            slotOffsets[j][0] = 0;
                            slotOffsets[j][1] = (GameCanvas.screenHeight - slotPositions[j][1]) * 200 / animFrameCount;
                        }

                    }
                    // Clearing pointer state keeps the same tap from reaching other handlers.
                    Client.clearPointerState();
                    return;
                }
                break;

            case 3:
                GameScreen2.targetActionItem.activate();
                return;

            case 4:
                QuickMenu.getInstance().open();
                return;

            case 5:
                Client.mainScreen.partyItem.activate();
                return;

            case 6:
                // Collapsing is always allowed; expanding needs a group, otherwise noPartyMessage
                // is shown and the state stays.
                if(!menuExpanded && PlayerCharacter.groupId == -1) {
                    showMessage(Strings.noPartyMessage, GameFont.currencyFont);
                    return;
                }
                menuExpanded = !menuExpanded;
                break;

            case 7:
                Client.messageBox.show(Client.mainScreen);
                return;

            default:
                break;
        }
    }

    // the plate under a HUD button's icon, with its name: what shows while the icon art is absent
    private static void drawButtonFace(Canvas g, String label, int x, int y, int w, int h, boolean down) {
        // c[0] is the border, c[1] the face and c[2] the pressed face; the label is centred across
        // the plate and vertically by font height.
        int[] c = BaseHandler.buttonColors(2, down);
        g.setColor(c[0]);
        g.fillRoundRect(x, y, w, h, 8, 8);
        g.setColor(down ? c[2] : c[1]);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 6, 6);
        GameFont.smallFont.drawString(g, label, x + w / 2, y + (h - GameFont.smallFont.getHeight()) / 2, 2);
    }

    /**
     * Same action as command 4.
     */
    public static void openMainMenu() {
        QuickMenu.getInstance().open();
    }

    public static void layoutSlots() {
        // Keypad devices: five slots in a row starting 56 px left of centre, just above the soft
        // keys. The incoming page starts mirrored below the bottom edge (y' = 2 * height - y), and
        // effect icons sit one row above the slots.
        if(!Client.touchMode) {
            slotBaseX = GameCanvas.centerX - 56;
            slotBaseY = GameCanvas.screenHeight - Client.softKeyHeight - 5;
            for(int k = 0; k < slotPositions.length; k++) {
                slotPositions[k][0] = slotBaseX + k * slotSize;
                slotPositions[k][1] = slotBaseY;
                mirroredSlotPositions[k][0] = slotPositions[k][0];
                mirroredSlotPositions[k][1] = (GameCanvas.screenHeight << 1) - slotPositions[k][1];
                slotTargets[k][0] = slotBaseX + k * slotSize;
                slotTargets[k][1] = slotBaseY - slotSize;
            }

        } else if(hudMode == 0) {
            // Disc mode: slot 2 is the hub, 35 px from the right and 50 px from the bottom; the
            // other four orbit it at radius 50 at 285, 240, 195 and 150 degrees. The cos and sin
            // results are divided by 1000 here to give pixels.
            slotBaseX = GameCanvas.screenWidth - 35;
            slotBaseY = GameCanvas.screenHeight - 50;
            int angle = angleBase;
            int extraAngle = angleBase - 30;
            for(int j = 0; j < slotPositions.length; j++) {
                if(j == 2) {
                    slotPositions[j][0] = slotBaseX;
                    slotPositions[j][1] = slotBaseY;
                } else {
                    slotPositions[j][0] = slotBaseX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * orbitRadius / 1000;
                    slotPositions[j][1] = slotBaseY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * orbitRadius / 1000;
                    angle -= 45;
                }
                // Special slots ring the hub at radius 90, from 255 degrees in 24-degree steps:
                // 255, 231, 207, 183, 159. The incoming page mirrors across the right edge (x' = 2
                // * width - x).
                extraSlotPositions[j][0] = slotBaseX + MathUtil.cos(MathUtil.normalizeAngle(extraAngle)) * (orbitRadius + 40) / 1000;
                extraSlotPositions[j][1] = slotBaseY + MathUtil.sin(MathUtil.normalizeAngle(extraAngle)) * (orbitRadius + 40) / 1000;
                extraAngle -= 24;
                mirroredSlotPositions[j][0] = (GameCanvas.screenWidth << 1) - slotPositions[j][0];
                mirroredSlotPositions[j][1] = slotPositions[j][1];
            }

            // Effect cells form a column at x slotSize / 2 from y 80; cells 5 to 9 sit on the same
            // rows, half a slot to the right.
            slotBaseX = slotSize / 2;
            slotBaseY = 80;
            for(int i1 = 0; i1 < slotPositions.length; i1++) {
                slotTargets[i1][0] = slotBaseX;
                slotTargets[i1][1] = slotBaseY + i1 * slotSize;
                slotTargets[i1 + 5][0] = slotBaseX + slotSize / 2;
                slotTargets[i1 + 5][1] = slotBaseY + i1 * slotSize;
            }

        } else
        if(hudMode == 1) {
            // Bar mode: the five slots end half a slot from the right edge. With width 480 and
            // slotSize 32 they sit at 304, 336, 368, 400 and 432, 24 px above the bottom.
            slotBaseX = GameCanvas.screenWidth - slotSize * 5 - slotSize / 2;
            slotBaseY = GameCanvas.screenHeight - 24;
            for(int k = 0; k < slotPositions.length; k++) {
                slotPositions[k][0] = slotBaseX + k * slotSize;
                slotPositions[k][1] = slotBaseY;
                mirroredSlotPositions[k][0] = slotPositions[k][0];
                mirroredSlotPositions[k][1] = (GameCanvas.screenHeight << 1) - slotPositions[k][1];
                slotTargets[k][0] = slotBaseX + k * slotSize;
                slotTargets[k][1] = slotBaseY - slotSize;
                // Effect cells 5 to 9 form a second row, 2 * slotSize - 4 above the slots.
                slotTargets[k + 5][0] = slotBaseX + k * slotSize;
                slotTargets[k + 5][1] = slotBaseY - (slotSize << 1) + 4;
            }

            // Special slots run from the left edge. Screens under 350 px pack them 5 px tighter
            // and start 3 px further left; retina starts 10 px further right.
            slotBaseX = slotSize / 2;
            int step = slotSize;
            if(GameCanvas.screenWidth < 350) {
                step = slotSize - 5;
                slotBaseX -= 3;
            }
            if(Client.isRetina) {
                slotBaseX += 10;
            }
            for(int j1 = 0; j1 < extraSlotPositions.length; j1++) {
                extraSlotPositions[j1][0] = slotBaseX + j1 * step;
                extraSlotPositions[j1][1] = slotBaseY;
            }

        }
        // The combo strip is centred on the screen, 40 px below the banner panel.
        comboY = panelY + 40;
        comboX = GameCanvas.screenWidth / 2;
    }

    /**
     * Bar mode moves buttons 2 and 3, the menu toggle and the quick chat base nearer the bottom.
     * Disc mode sets the same values relayout starts with, except the quick chat base, which moves
     * up to height - 168.
     */
    public static void layoutSideButtons() {
        if(hudMode == 1) {
            menuButtonPositions[2][1] = GameCanvas.screenHeight - 37;
            menuButtonPositions[3][1] = GameCanvas.screenHeight - 67;
            menuToggleY = GameCanvas.screenHeight - 92;
            chatBaseY = GameCanvas.screenHeight - 100;
            return;
        }
        if(hudMode == 0) {
            menuButtonPositions[2][1] = GameCanvas.screenHeight - 30;
            menuButtonPositions[3][1] = GameCanvas.screenHeight - 145;
            menuToggleY = GameCanvas.screenHeight - 170;
            chatBaseY = GameCanvas.screenHeight - 94 - 74;
        }
    }

    // Tìm đối tượng gần điểm chạm và cập nhật danh sách chọn mục tiêu
    private Actor pickActor(int x, int y) {
        // Candidates exclude the player, the dead, kind 10, and kind 1 actors in state 4; distance
        // is measured to the middle of the body.
        Actor best = null;
        targetList.removeAllElements();
        int bestDistance = this.pickRange;
        for(int m = 0; m < GameScreen2.players.size(); m++) {
            Actor actor;
            int distance;
            if((actor = (Actor) GameScreen2.players.elementAt(m)) != null && actor != GameScreen2.sharedState && !actor.isDead() && actor.kind != 10 && (actor.state != 4 || actor.kind != 1)
                    && (distance = Actor.distance(x, y, actor.posX, actor.posY - actor.bodyHeight / 2)) <= this.pickRange) {
                // The first hit becomes best; a later, closer hit replaces it only if the current
                // best has no priority 1 and is not kind 2.
                if(best == null) {
                    best = actor;
                    bestDistance = distance;
                } else if(best.priority != 1 && distance < bestDistance && best.kind != 2) {
                    best = actor;
                    bestDistance = distance;
                }
                // Non-enemy actors other than kind 1 go into the list when they are kind 0 or the
                // best is kind 2. Kind 2 is put first and is not limited; others stop at five.
                if(actor.kind != 1 && !GameScreen2.sharedState.isEnemy(actor) && (actor.kind == 0 || best.kind == 2)) {
                    if(actor.kind == 2) {
                        targetList.insertElementAt(actor, 0);
                    } else
                    if(targetList.size() < 5) {
                        targetList.addElement(actor);
                    }
                }
                // Unless chat is shown, a priority 1 actor always becomes best.
                if(!GameScreen2.showChat && actor.priority == 1) {
                    best = actor;
                }
            }
        }

        // A non-empty list slides in from the right edge for 80 calls. With several entries, no
        // flag icon and a best without priority 1, nothing is returned, so the player chooses from
        // the list.
        if(targetList.size() > 0) {
            targetListX = GameCanvas.screenWidth;
            targetListVelocity = 0;
            targetListTimer = 80;
            if(targetList.size() > 1 && GameScreen2.sharedState.flagIcon == -1 && best != null && best.priority != 1) {
                best = null;
            }
        }
        return best;
    }

    /**
     * Replaces any entry with the same category and image index; i-- rechecks the entry that
     * shifted into the removed place. Category 4 goes to the front, so it takes the first effect
     * cell.
     */
    public static void addEffect(Item effect) {
        if(effect == null) {
            return;
        }
        for(int i = 0; i < effectsA.size(); i++) {
            Item existing;
            if((existing = (Item) effectsA.elementAt(i)).category == effect.category && existing.imageIndex == effect.imageIndex) {
                effectsA.removeElement(existing);
                i--;
            }
        }

        if(effect.category == 4) {
            effectsA.insertElementAt(effect, 0);
            return;
        }
        effectsA.addElement(effect);
    }

    public static void addEvent(EventMessage message) {
        // Queued notices wait until updateEvent has finished the current one.
        effectsB.addElement(message);
    }

    public static void paintEvent(Canvas g) {
        // Drawn only while the HUD is shown, at a height that follows noticeY from updateEvent.
        if(currentNotice != null && GameScreen2.showHud) {
            NoticeBox.paint(g, GameCanvas.centerX, noticeY - NoticeBox.height + GameScreen2.hudOffsetY, currentNotice);
        }
    }

    /**
     * Alerts of the chosen layer are drawn in list order; a modal one ends the loop, so alerts
     * after it are not drawn.
     */
    public static void paintDialogs(Canvas g, boolean onTop) {
        if(GameScreen2.alerts == null) {
            return;
        }
        for(int i = 0; i < GameScreen2.alerts.size(); i++) {
            Alert dialog;
            if((dialog = (Alert) GameScreen2.alerts.elementAt(i)).onTop == onTop) {
                dialog.paint(g);
                if(dialog.isModal) {
                    return;
                }
            }
        }

    }

    /**
     * Each alert is updated in list order and closed ones are removed; a modal alert ends the
     * loop, so alerts after it do not update.
     */
    public static void updateDialogs() {
        if(GameScreen2.alerts == null) {
            return;
        }
        for(int i = 0; i < GameScreen2.alerts.size(); i++) {
            Alert dialog;
            (dialog = (Alert) GameScreen2.alerts.elementAt(i)).update();
            if(dialog.isClosed) {
                GameScreen2.alerts.removeElement(dialog);
                continue;
            }
            if(dialog.isModal) {
                return;
            }
        }

    }

    /**
     * A notice slides down until it rests at NoticeBox.height + 3, stays until noticeDuration
     * calls have passed since it appeared, then slides up and is dropped at noticeY 0. On touch
     * devices, tapping it opens its message and drops it at once. The next queued notice is taken
     * in the same call the previous one ends.
     */
    public static void updateEvent() {
        if(currentNotice != null) {
            if(++noticeElapsed < noticeDuration) {
                if(noticeY < NoticeBox.height + 3) {
                    noticeY += noticeSpeed;
                    if(noticeY > NoticeBox.height + 3) {
                        noticeY = NoticeBox.height + 3;
                    }
                }
            } else if(noticeY > 0) {
                noticeY -= noticeSpeed;
            } else {
                currentNotice = null;
            }
            if(Client.touchMode && Client.isPointerReleasedIn(GameCanvas.centerX - NoticeBox.width / 2, noticeY - NoticeBox.height, NoticeBox.width, NoticeBox.height)) {
                Client.pointerClicked = false;
                EventMessage message;
                if((message = EventMessage.find(currentNotice.type, currentNotice.id)) != null) {
                    Client.messageBox.selectedMessage = message;
                    message.open();
                }
                currentNotice = null;
            }
        }
        if(currentNotice == null && effectsB.size() > 0) {
            currentNotice = (EventMessage) effectsB.elementAt(0);
            noticeY = 0;
            noticeElapsed = 0;
            effectsB.removeElementAt(0);
        }
    }

    /**
     * Banners stack downward from the panel: server, top, mid, then the message banner, each
     * taking panelRowHeight + 2 plus its fade offset. The start y depends on game mode 10, a style
     * 4 PVP timer or a shown notice; with no notice the rows follow the sliding top bar, 25 px
     * below it.
     */
    public static void paintBanners(Canvas g) {
        int top = panelY;
        int left = panelX;
        int y;
        if(Settings.gameMode == 10) {
            y = top + (66 + GameScreen2.hudOffsetY);
        } else
        if(isPvpActive() && pvpTimer.style == 4) {
            y = top + (50 + GameScreen2.hudOffsetY);
        } else
        if(currentNotice != null && GameScreen2.showHud) {
            y = top + (noticeY + GameScreen2.hudOffsetY);
        } else {
            y = top + GameScreen2.hudOffsetY;
        }
        if(currentNotice == null) {
            y += barYOffset + 25;
        }
        if(serverBanner != null) {
            Client.resetGraphics(g);
            // Each row draws its bar and clips to it, so the text scrolls in from the right edge
            // at x = left + menuWidth - banner.x.
            drawBanner(g, left, y + serverBanner.fadeAmount, 3);
            g.clipRect(left, y + serverBanner.fadeAmount, menuWidth, panelRowHeight);
            int iconSpace = 0;
            // A server banner with a layer shows that icon ahead of the text: the row's x moves 10
            // px left and the text 18 px right.
            if(serverBanner.layer >= 0) {
                left -= 10;
                ImageInfo icon;
                if((icon = IconRegistry.getIcon(serverBanner.layer)) != null && icon.image != null) {
                    g.drawImage(icon.image, left + menuWidth - serverBanner.x + 9, y + serverBanner.fadeAmount + panelRowHeight / 2 - 1, 3);
                }
                iconSpace = 18;
            }
            // Low graphics draws an extra copy of the text 1 px right and down, behind the main
            // one.
            if(Client.lowGraphics) {
                GameFont.shadowFont.drawString(g, serverBanner.text, left + menuWidth - serverBanner.x + 1 + iconSpace, y + serverBanner.fadeAmount + Client.lineHeight / 4 + 1, 0);
            }
            serverBanner.font.drawString(g, serverBanner.text, left + menuWidth - serverBanner.x + iconSpace, y + serverBanner.fadeAmount + Client.lineHeight / 4, 0);
            y += panelRowHeight + serverBanner.fadeAmount + 2;
        }
        if(topBanner != null) {
            Client.resetGraphics(g);
            drawBanner(g, left, y + topBanner.fadeAmount, 5);
            g.clipRect(left, y + topBanner.fadeAmount, menuWidth, panelRowHeight);
            if(Client.lowGraphics) {
                GameFont.noticeFont.drawString(g, topBanner.text, left + menuWidth - topBanner.x + 1, y + topBanner.fadeAmount + Client.lineHeight / 4 + 1, 0);
            }
            topBanner.font.drawString(g, topBanner.text, left + menuWidth - topBanner.x, y + topBanner.fadeAmount + Client.lineHeight / 4, 0);
            y += panelRowHeight + topBanner.fadeAmount + 2;
        }
        if(midBanner != null) {
            Client.resetGraphics(g);
            drawBanner(g, left, y + midBanner.fadeAmount, 0);
            g.clipRect(left, y + midBanner.fadeAmount, menuWidth, panelRowHeight);
            if(Client.lowGraphics) {
                GameFont.noticeFont.drawString(g, midBanner.text, left + menuWidth - midBanner.x + 1, y + midBanner.fadeAmount + Client.lineHeight / 4 + 1, 0);
            }
            midBanner.font.drawString(g, midBanner.text, left + menuWidth - midBanner.x, y + midBanner.fadeAmount + Client.lineHeight / 4, 0);
            y += panelRowHeight + midBanner.fadeAmount + 2;
        }
        // The message banner is centred, or kept at the right edge when panelShifted; messageTimer
        // drops its text from 20 px low into place.
        if(messageBanner != null && !messageBanner.finished) {
            int center = GameCanvas.centerX;
            if(panelShifted) {
                center = GameCanvas.screenWidth - messageWidth / 2 - 4;
            }
            Client.resetGraphics(g);
            drawMessage(g, center, y + messageBanner.fadeAmount, messageWidth);
            g.clipRect(center - messageWidth / 2, y + messageBanner.fadeAmount, messageWidth, panelRowHeight);
            if(Client.lowGraphics) {
                BaseHandler.drawText(g, messageBanner.text, center + 1, y + messageBanner.fadeAmount + Client.lineHeight / 4 + messageTimer, 2, 0);
            } else {
                messageBanner.font.drawString(g, messageBanner.text, center, y + messageBanner.fadeAmount + Client.lineHeight / 4 + messageTimer, 2);
            }
        }
        Client.resetGraphics(g);
    }

    /**
     * Bars wider than 140 px draw the image and then its start again after it. iconType 1 and 2
     * add an end cap; 3 adds a server icon, frame serverIndex + 1 for language 0 when not overseas
     * and frame 0 otherwise; 4 and 5 use frames 3 and 4; 0 adds nothing.
     */
    private static void drawBanner(Canvas g, int x, int y, int iconType) {
        if(menuWidth > 140) {
            g.drawImage(barImage, x, y, 0);
            g.drawRegion(barImage, 0, 0, menuWidth - 140, 20, 0, x + 140, y, 0);
        } else {
            g.drawRegion(barImage, 0, 0, menuWidth, 20, 0, x, y, 0);
        }
        if(iconType == 1) {
            g.drawImage(leftCapImage, x - 4, y + panelRowHeight / 2, 3);
            return;
        }
        if(iconType == 2) {
            g.drawImage(rightCapImage, x - 4, y + panelRowHeight / 2, 3);
            return;
        }
        if(iconType == 3) {
            if(Client.language == 0 && !Client.isOverseas()) {
                barFrames.drawFrame(Client.serverIndex + 1, x - 4, y + panelRowHeight / 2, 0, 3, g);
                return;
            }
            barFrames.drawFrame(0, x - 4, y + panelRowHeight / 2, 0, 3, g);
            return;
        }
        if(iconType == 4 || iconType == 5) {
            barFrames.drawFrame(iconType - 1, x - 4, y + panelRowHeight / 2, 0, 3, g);
        }
    }

    /**
     * Widths from 141 to 280 join two pieces of the 140 px bar image; any other width draws one
     * piece of that width.
     */
    public static void drawMessage(Canvas g, int centerX, int y, int width) {
        if(width > 140 && width <= 280) {
            g.drawImage(barImage, centerX - width / 2, y, 0);
            g.drawRegion(barImage, 0, 0, width - 140, 20, 0, centerX - width / 2 + 140, y, 0);
            return;
        }
        g.drawRegion(barImage, 0, 0, width, 20, 0, centerX - width / 2, y, 0);
    }

    /**
     * An empty server slot takes the first queued info of style 1 or 2, starts it and echoes it to
     * chat, with the icon prefix when it has a layer; a running one advances until finished. Mid
     * and top banners take styles 0 and 5 the same way.
     */
    public static void updateBanners() {
        if(serverBanner == null) {
            int i = 0;
            while(i < infoServer.size())  {
                ScrollingText info;
                if((info = (ScrollingText) infoServer.elementAt(i)).style != 1 && info.style != 2) {
                    i++;
                    continue;
                }
                (serverBanner = new ScrollingText(info.text, info.style)).start(info.font);
                serverBanner.layer = info.layer;
                String prefix = "";
                if(serverBanner.layer >= 0) {
                    prefix = (new StringBuffer()).append(Strings.iconPrefix).append(" ").toString();
                }
                Client.chatScreen.addMessage(Strings.serverTitle, "", (new StringBuffer()).append(prefix).append(info.text).toString(), (byte) 1, false);
                infoServer.removeElement(info);
                break;
            }
        } else {
            serverBanner.update();
            if(serverBanner.finished) {
                serverBanner = null;
            }
        }
        midBanner = updateBanner(midBanner, (byte) 0);
        topBanner = updateBanner(topBanner, (byte) 5);
        // messageTimer falls by 2 per call, so the message text settles in 10 calls.
        if(messageBanner != null && !messageBanner.finished) {
            messageBanner.update();
            if(messageTimer > 0) {
                messageTimer -= 2;
            }
        }
        // Quick chat bubbles expire after 200 calls; j-- keeps the loop on the entry that shifted
        // down.
        for(int j = 0; j < quickChat.size(); j++) {
            ScrollingText chat = (ScrollingText) quickChat.elementAt(j);
            chat.elapsed++;
            if(chat.elapsed >= 200) {
                quickChat.removeElementAt(j);
                j--;
            }
        }

    }

    /**
     * With no banner, the first queued info of the given style is started and removed from the
     * queue; otherwise the banner advances and becomes null once finished. Callers must store the
     * returned value.
     */
    private static ScrollingText updateBanner(ScrollingText banner, byte type) {
        if(banner == null) {
            for(int j = 0; j < infoServer.size(); j++) {
                ScrollingText info;
                if((info = (ScrollingText) infoServer.elementAt(j)).style == type) {
                    (banner = new ScrollingText(info.text, info.style)).start(info.font);
                    Client.chatScreen.addMessage(Strings.serverTitle, "", info.text, (byte) 1, false);
                    infoServer.removeElement(info);
                    return banner;
                }
            }
            return banner;
        }
        banner.update();
        if(banner.finished) {
            banner = null;
        }
        return banner;
    }

    public static void addInfo(ScrollingText info) {
        // Style 2 jumps to the head of the queue, so it is shown before older infos.
        if(info.style == 2) {
            infoServer.insertElementAt(info, 0);
            return;
        }
        infoServer.addElement(info);
    }

    public static void showMessage(String text, GameFont font) {
        // Width is the text width plus 4 px, measured in the font the banner holds after start.
        messageBanner.text = text;
        messageBanner.start(font);
        messageTimer = 20;
        messageWidth = messageBanner.font.getWidth(messageBanner.text) + 4;
    }

    public static void paintChatButton(Canvas g, int offsetX, int offsetY) {
        // Draws the chat button, the keypad help icon, the player count and the touch menu toggle.
        // Counts above 9 show "9+". The toggle uses frame 0 when collapsed, and when expanded
        // shows frame 1 for 7 of every 12 ticks and frame 2 otherwise.
        int frame = 0;
        if(selectionTimer > 0 && selectedKey == 106) {
            frame = 1;
        }
        int x = chatButtonX + offsetX;
        int y = chatButtonY + offsetY;
        drawButtonFace(g, Strings.hudButtonLabels[6], x, y + buttonBob.offset, 22, 16, frame == 1);
        if(Client.touchMode) {
            g.drawRegion(BaseHandler.chatIcon, 0, frame << 4, 22, 16, 0, x, y + buttonBob.offset, 0);
        } else {
            g.drawImage(BaseHandler.chatIcon, x, y + buttonBob.offset, 0);
        }
        if(!Client.touchMode && Client.currentScreen == Client.mainScreen) {
            g.drawImage(BaseHandler.helpIcon, helpIconX, helpIconY + GameScreen2.hudOffsetY, 0);
        }
        if(GameScreen2.playerCount > 0) {
            int shift = -3;
            if(Client.touchMode) {
                shift = 0;
            }
            String s = (new StringBuffer()).append(GameScreen2.playerCount).toString();
            if(GameScreen2.playerCount > 9) {
                s = "9+";
            }
            GameFont.noticeFont.drawString(g, s, x + shift, y + buttonBob.offset + 2, 2);
        }
        if(Client.touchMode && Client.currentScreen == Client.mainScreen) {
            int toggleFrame = 2;
            if(!menuExpanded) {
                toggleFrame = 0;
            } else if(Client.tick % 12 < 7) {
                toggleFrame = 1;
            }
            BaseHandler.menuToggleSprite.drawFrame(toggleFrame, menuToggleX, menuToggleY, 0, 0, g);
        }
    }

    public static void updateButtons() {
        // The chat button bobs only while playerCount is above zero and snaps back to 0 otherwise;
        // the event bob keeps its last offset when no event is new.
        if(GameScreen2.playerCount > 0) {
            buttonBob.update();
        } else {
            buttonBob.offset = 0;
        }
        if(PlayerRegistry.hasNewEvent) {
            pvpCounterBob.update();
        }
    }

    public static void advanceTouchMark() {
        // The tap mark plays over 10 calls, two per frame for five frames; paintTouchMark stops
        // drawing at 10.
        if(touchMarkFrame < 10) {
            touchMarkFrame++;
        }
    }

    public static void paintTouchMark(Canvas g) {
        if(touchMarkFrame < 10 && BaseHandler.touchEffect != null) {
            BaseHandler.touchEffect.drawFrame(touchMarkFrame / 2, touchMarkX, touchMarkY, 0, 3, g);
        }
    }

    public final void paintOverlay(Canvas g) {
        // Draws in order: the tracked HP bar, the PVP timer or score board, quick chat, the raid
        // timer, the area notice, the PVP banner, paintLolPanel in game mode 10, and the score
        // board when timers are shown.
        if(trackedMaxHp >= 0) {
            g.setColor(-3426402);
            g.fillRect(GameCanvas.screenWidth - 60 - 2, 77, 58, 12);
            paintHpBar(g, (byte) 1, trackedHp, trackedMaxHp, GameCanvas.screenWidth - 60 - 1, 78, 0, 10, 56, 0, false, 0, false);
        }
        if(Settings.gameMode != 10 && isPvpActive()) {
            // A timer of style 4, or map 995, uses the score board below instead of the boxed
            // timer; style 2 uses a smaller box lower on the right.
            if(pvpTimer.style != 4 && Client.map.mapId != 995) {
                int boxWidth = timerBoxWidth;
                int top = 42;
                int centerX = GameCanvas.screenWidth - boxWidth / 2 - 3;
                if(pvpTimer.style == 2) {
                    centerX = GameCanvas.screenWidth - 27;
                    top = 94 + GameScreen2.hudOffsetY;
                    BaseHandler.drawTimerBox(g, centerX - 27 - 2, top + 3, 54, 27);
                } else {
                    BaseHandler.drawFrame(g, centerX - boxWidth / 2 - 1, 42, boxWidth, 32, (byte) 1, 4);
                }
                GameFont.smallFont.drawString(g, pvpTimer.title, centerX, top + timerBoxHeight / 5, 2);
                pvpTimer.paint(g, GameFont.smallFont, centerX, top + timerBoxHeight / 2 + timerBoxHeight / 5 + 4, 2);
            } else if(pvpMode == 1) {
                int centerX = GameCanvas.screenWidth / 2 + 8;
                if(GameScreen2.screenMode == 1) {
                    centerX = GameCanvas.screenWidth / 2;
                }
                int top = 2 + GameScreen2.hudOffsetY;
                // Score board images load on the first paint and draw from the next. Screens under
                // 280 px use the small image at a fixed y 29, with scores 21 px either side of
                // centre; the large image puts them 34 px out.
                if(GameCanvas.screenWidth < 280) {
                    if(BaseHandler.pvpTimerSmallImage == null) {
                        BaseHandler.pvpTimerSmallImage = GameImage.createImage("/interface/timepvpsmall2.png");
                    } else {
                        g.drawImage(BaseHandler.pvpTimerSmallImage, centerX, 29, 3);
                        BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.leftScore).toString(), centerX - 21, 4 + timerBoxHeight / 5, 2, 0, 7);
                        BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.rightScore).toString(), centerX + 21, 4 + timerBoxHeight / 5, 2, 0, 7);
                        pvpTimer.paint(g, GameFont.labelFont, centerX, 4 + timerBoxHeight / 2 + timerBoxHeight / 5 + 4 + 8, 2);
                    }
                } else
                if(BaseHandler.pvpTimerImage == null) {
                    BaseHandler.pvpTimerImage = GameImage.createImage("/interface/timepvp2.png");
                } else {
                    g.drawImage(BaseHandler.pvpTimerImage, centerX, top + 25, 3);
                    BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.leftScore).toString(), centerX - 34, top + 5 + timerBoxHeight / 5, 2, 0, 7);
                    BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.rightScore).toString(), centerX + 34, top + timerBoxHeight / 5 + 5, 2, 0, 7);
                    pvpTimer.paint(g, GameFont.labelFont, centerX, top + timerBoxHeight / 2 + timerBoxHeight / 5 + 4 + 4, 2);
                }
            } else {
                int centerX = GameCanvas.screenWidth / 2 + 8;
                if(GameScreen2.screenMode == 1) {
                    centerX = GameCanvas.screenWidth / 2;
                }
                int top = 2 + GameScreen2.hudOffsetY;
                if(GameCanvas.screenWidth < 280) {
                    if(BaseHandler.pvpTimerSmallImage == null) {
                        BaseHandler.pvpTimerSmallImage = GameImage.createImage("/interface/timepvpsmall.png");
                    } else {
                        g.drawImage(BaseHandler.pvpTimerSmallImage, centerX, 29, 3);
                        BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.leftScore).toString(), centerX - 21, 4 + timerBoxHeight / 5, 2, 6, 7);
                        BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.rightScore).toString(), centerX + 21, 4 + timerBoxHeight / 5, 2, 1, 7);
                        pvpTimer.paint(g, GameFont.labelFont, centerX, 4 + timerBoxHeight / 2 + timerBoxHeight / 5 + 4 + 8, 2);
                    }
                } else
                if(BaseHandler.pvpTimerImage == null) {
                    BaseHandler.pvpTimerImage = GameImage.createImage("/interface/timepvp.png");
                } else {
                    g.drawImage(BaseHandler.pvpTimerImage, centerX, top + 25, 3);
                    BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.leftScore).toString(), centerX - 34, top + 5 + timerBoxHeight / 5, 2, 6, 7);
                    BaseHandler.drawText(g, (new StringBuffer()).append(pvpTimer.rightScore).toString(), centerX + 34, top + timerBoxHeight / 5 + 5, 2, 1, 7);
                    pvpTimer.paint(g, GameFont.labelFont, centerX, top + timerBoxHeight / 2 + timerBoxHeight / 5 + 4 + 4, 2);
                }
            }
        }
        paintQuickChat(g);
        if(raidTimer.remaining > 0) {
            int top = 124 + GameScreen2.hudOffsetY;
            int centerX = GameCanvas.screenWidth - 27 - 2;
            if(Settings.gameMode == 10) {
                top = statusY + 28;
                centerX = statusX;
            }
            BaseHandler.drawTimerBox(g, centerX - 27, top + 3, 54, 27);
            GameFont.smallFont.drawString(g, raidTimer.title, centerX, top + timerBoxHeight / 5, 2);
            raidTimer.paint(g, GameFont.smallFont, centerX, top + timerBoxHeight / 2 + timerBoxHeight / 5 + 4, 2);
        }
        // The area notice shows only above level 1, while updateTimers holds noticeOffsetY above
        // 0.
        if(noticeOffsetY > 0 && GameScreen2.sharedState != null && GameScreen2.sharedState.level > 1) {
            BaseHandler.drawPanel(g, GameCanvas.centerX - noticeWidth / 2, noticeOffsetY + GameScreen2.hudOffsetY - 40, noticeWidth, 36);
            BaseHandler.drawLargeText(g, noticeText, GameCanvas.centerX, noticeOffsetY + GameScreen2.hudOffsetY - 40 + Client.lineHeight / 2, 2, (byte) 0);
            GameFont.labelFont.drawString(g, (new StringBuffer()).append("- ").append(Strings.areaTitle).append(" ").append(Settings.getMapName(Settings.mapIndex)).append(" -").toString(), GameCanvas.centerX, noticeOffsetY + GameScreen2.hudOffsetY - 40 + Client.lineHeight * 3 / 2, 2);
        }
        // Banners 0, 2, 3 and 4 are still images moved by the offsets; banner 1 is a strip of 20
        // px frames picked from bannerTimer.
        if(bannerType >= 0) {
            int centerX = GameCanvas.centerX;
            switch (bannerType) {
                case 0:
                case 2:
                case 3:
                case 4:
                    // The first paint that needs the icons loads them and skips drawing.
                    if(pvpIcons == null) {
                        loadPvpIcons();
                        break;
                    }
                    g.drawImage(pvpIcons[bannerType], centerX + bannerOffsetX, 80 + bannerOffsetY, 3);
                    break;

                case 1:
                    if(pvpIcons == null) {
                        loadPvpIcons();
                        break;
                    }
                    int frame;
                    // bannerTimer counts down from 75, so the frame steps from 5 to 0: 75 gives 5,
                    // 60-74 gives 4, 50-59 gives 3, 35-49 gives 2, 25-34 gives 1, below 25 gives
                    // 0.
                    if(bannerTimer >= 75) {
                        frame = 5;
                    } else if(bannerTimer >= 60) {
                        frame = 4;
                    } else if(bannerTimer >= 50) {
                        frame = 3;
                    } else if(bannerTimer >= 35) {
                        frame = 2;
                    } else if(bannerTimer >= 25) {
                        frame = 1;
                    } else {
                        frame = 0;
                    }
                    g.drawRegion(pvpIcons[1], 0, frame * 20, 20, 20, 0, centerX + bannerOffsetX, 80 + bannerOffsetY, 3);
                    break;

                default:
                    break;
            }
        }
        if(Settings.gameMode == 10) {
            paintLolPanel(g);
        }
        // The score board border is loaded on first use; that call returns before drawing.
        if(GameScreen2.showTimers) {
            if(wwBorder == null) {
                wwBorder = GameImage.createImage("/interface/wwborder.png");
                return;
            }
            g.drawImage(wwBorder, GameCanvas.screenWidth / 2, 15 + GameScreen2.hudOffsetY, 3);
            GameFont.labelFont.drawString(g, (new StringBuffer()).append(GameScreen2.sharedState.points).toString(), GameCanvas.screenWidth / 2, 3 + GameScreen2.hudOffsetY, 2);
            GameFont.leftTeamFont.drawString(g, (new StringBuffer()).append(GameScreen2.sharedState.teamScoreA).toString(), GameCanvas.screenWidth / 2 - 12, 15 + GameScreen2.hudOffsetY, 2);
            GameFont.rightTeamFont.drawString(g, (new StringBuffer()).append(GameScreen2.sharedState.teamScoreB).toString(), GameCanvas.screenWidth / 2 + 12, 15 + GameScreen2.hudOffsetY, 2);
        }
    }

    // Vẽ các bong bóng chat nhanh ở cạnh phải
    private static void paintQuickChat(Canvas g) {
        // Entry 0 sits one line above chatBaseY and later entries stack upward, right-aligned 4 px
        // from the edge; only styles 3 and 4 are drawn, in two colours.
        for(int i = 0; i < quickChat.size(); i++) {
            ScrollingText chat = (ScrollingText) quickChat.elementAt(i);
            int x = GameCanvas.screenWidth - 4;
            int y = chatBaseY - Client.lineHeight - i * Client.lineHeight;
            if(chat.style == 3) {
                BaseHandler.drawText(g, chat.text, x, y, 1, 0);
            } else if(chat.style == 4) {
                BaseHandler.drawText(g, chat.text, x, y, 1, 5);
            }
        }

    }

    /**
     * True while the PVP timer runs or on the map ids tested below; false before the timer or map
     * exists.
     */
    private static boolean isPvpActive() {
        if(pvpTimer == null || Client.map == null) {
            return false;
        }
        if(pvpTimer.remaining > 0 || Client.map.mapId == 995 || Client.map.mapId == 997 || Client.map.mapId == 997 || (Client.map.mapId >= 988 && Client.map.mapId >= 995)) {
            return true;
        }
        return false;
    }

    /**
     * Icons load on the first call, and the background is skipped in low graphics. The timer sits
     * 30 px above the status point with two counts on each side, and the nine lolSlots icons form
     * three columns 35 px apart and three rows 16 px apart.
     */
    private void paintLolPanel(Canvas g) {
        if(lolIcons == null) {
            lolIcons = new SpriteSheet[6];
            for(int i = 0; i < lolIcons.length; i++) {
                lolIcons[i] = new SpriteSheet(GameImage.createImage((new StringBuffer()).append("/interface/lol").append(i).append(".png").toString()), 2);
            }

            if(!Client.lowGraphics) {
                lolBackground = GameImage.createImage("/interface/lol10.png");
            }
            lolOverlay = GameImage.createImage("/interface/lol12.png");
        }
        if(!Client.lowGraphics) {
            g.drawImage(lolBackground, statusX, statusY, 3);
        }
        pvpTimer.paint(g, GameFont.labelFont, statusX, statusY - 30, 2);
        BaseHandler.drawText(g, (new StringBuffer()).append(leftTopCount).toString(), statusX - 37, statusY - 29, 2, 6);
        BaseHandler.drawText(g, (new StringBuffer()).append(leftBottomCount).toString(), statusX - 23, statusY - 28, 2, 6);
        BaseHandler.drawText(g, (new StringBuffer()).append(rightTopCount).toString(), statusX + 38, statusY - 29, 2, 1);
        BaseHandler.drawText(g, (new StringBuffer()).append(rightBottomCount).toString(), statusX + 24, statusY - 28, 2, 1);
        if(lolState == 1) {
            g.drawImage(lolOverlay, statusX - 60, statusY - 8, 3);
        }
        for(int i = 0; i < lolSlots.length; i++) {
            lolIcons[lolSlots[i][0]].drawFrame(lolSlots[i][1], statusX - 35 + i / 3 * 35, statusY + 3 - 12 + 16 * (i % 3), 0, 3, g);
        }

    }

    /**
     * Advances the drag reset, the PVP and raid timers, the area notice and the PVP banner by one
     * step per call.
     */
    public static void updateTimers() {
        // a dragged view goes back to the camera's own course 40 frames after the last drag
        if(GameScreen2.dragTimer > 0 && --GameScreen2.dragTimer == 0) {
            GameScreen2.dragging = false;
        }
        if(pvpTimer.remaining > 0) {
            pvpTimer.tick();
        }
        if(raidTimer.remaining > 0) {
            raidTimer.tick();
        }
        // The area notice holds for 80 calls, then moves with a speed of 8 that falls by 2 per
        // call. Example: on a 480 px screen it rests at 480 / 5 + 14 = 110, then goes 116, 120,
        // 122, 122, 120 and onward, and noticeTicks becomes -1 once it reaches 0.
        if(noticeTicks >= 0) {
            if(++noticeTicks <= 80) {
                noticeOffsetY = GameCanvas.screenHeight / 5 + 14;
                if(Client.compact) {
                    noticeOffsetY = 50;
                }
            } else {
                noticeSlideSpeed -= 2;
                noticeOffsetY += noticeSlideSpeed;
                if(noticeOffsetY <= 0) {
                    noticeTicks = -1;
                }
            }
            if(noticeTicks == 80) {
                noticeSlideSpeed = 8;
            }
        }
        // Banner 0 enters from the left in 50 px steps during the first 10 ticks and leaves to the
        // right after tick 20; banner 2 mirrors it, entering at 80 px per step. Banner 3 rises
        // from height - 80 at 80 px per step, banner 4 drops from -80 at 10 px per step. Each ends
        // when bannerTimer runs out.
        if(bannerType >= 0) {
            bannerTick++;
            if(bannerType == 0) {
                if(bannerTick < 10) {
                    if(bannerOffsetX < 0) {
                        bannerOffsetX += 50;
                        if(bannerOffsetX > 0) {
                            bannerOffsetX = 0;
                        }
                    }
                } else if(bannerTick > 20 && bannerOffsetX < GameCanvas.screenWidth) {
                    bannerOffsetX += 50;
                }
            } else if(bannerType == 2) {
                if(bannerTick < 10) {
                    if(bannerOffsetX > 0) {
                        bannerOffsetX -= 80;
                        if(bannerOffsetX < 0) {
                            bannerOffsetX = 0;
                        }
                    }
                } else if(bannerTick > 20 && bannerOffsetX > -GameCanvas.screenWidth) {
                    bannerOffsetX -= 50;
                }
            } else if(bannerType == 3) {
                if(bannerTick < 10 && bannerOffsetY > 0) {
                    bannerOffsetY -= 80;
                    if(bannerOffsetY < 0) {
                        bannerOffsetY = 0;
                    }
                }
            } else if(bannerType == 4 && bannerTick < 10) {
                if(bannerOffsetY < 0) {
                    bannerOffsetY += 10;
                    if(bannerOffsetY > 0) {
                        bannerOffsetY = 0;
                    }
                }
            }
            if(--bannerTimer <= 0) {
                bannerType = -1;
            }
        }
    }

    public static void paintTargetList(Canvas g) {
        // Rows keep drawing until targetListTimer reaches -5, while updateTargetList slides them
        // off. Names longer than 11 characters are cut to 10, and kind 2 actors get frame style 3.
        // Type 1 actors other than sub types 2 and 3 show a portrait with a left-aligned name;
        // others are centred.
        if(targetListTimer > -5) {
            int rowHeight = Client.lineHeight + 8;
            for(int j = 0; j < targetList.size(); j++) {
                Actor actor;
                String s = (actor = (Actor) targetList.elementAt(j)).displayName;
                if(actor.getType() == 99) {
                    s = Strings.areaTitle;
                }
                if(s.length() > 11) {
                    s = actor.displayName.substring(0, 10);
                }
                int style = 1;
                if(actor.kind == 2) {
                    style = 3;
                }
                int left = targetListX;
                BaseHandler.drawFrame(g, left, 60 + rowHeight * j, 68, rowHeight - 4, (byte) style, 4);
                if(actor.getType() == 1 && actor.subType != 2 && actor.subType != 3) {
                    GameFont.labelFont.drawString(g, s, left + 21, 60 + Client.lineHeight / 4 + rowHeight * j, 0);
                    actor.drawPortrait(g, left + 10, 60 + Client.lineHeight / 2 + rowHeight * j, 2);
                } else {
                    GameFont.labelFont.drawString(g, s, left + 35, 60 + Client.lineHeight / 4 + rowHeight * j, 2);
                }
            }
        }
    }

    // Vẽ bảng sát thương của các bang hội
    private static void paintClanDamage(Canvas g) {
        // Each entry takes two lines at the right edge: name and icon on the first, damage on the
        // second.
        if(clanDamageList == null || clanDamageList.size() == 0) {
            return;
        }
        int rowHeight = Client.lineHeight;
        for(int j = 0; j < clanDamageList.size(); j++) {
            ClanDamage entry;
            String s;
            if((s = (entry = (ClanDamage) clanDamageList.elementAt(j)).name).length() > 11) {
                s = entry.name.substring(0, 10);
            }
            int left = GameCanvas.screenWidth - 70;
            BaseHandler.drawFrame(g, left, 60 + (rowHeight << 1) * j, 68, (rowHeight << 1) - 4, (byte) 1, 4);
            GameFont.labelFont.drawString(g, s, left + 21, 60 + Client.lineHeight / 4 + (rowHeight << 1) * j - 2, 0);
            ImageInfo icon;
            if((icon = IconRegistry.getIcon(entry.iconId)) != null && icon.image != null) {
                g.drawImage(icon.image, left + 10, 60 + Client.lineHeight / 2 + (rowHeight << 1) * j, 3);
            }
            BaseHandler.drawText(g, (new StringBuffer()).append(entry.damage).toString(), left + 34, 60 + (rowHeight << 1) * j + rowHeight, 2, 6, 7);
        }

    }

    public static void updateTargetList() {
        // The list accelerates by 10 px per call: from the screen edge it moves to width - 10, -
        // 30, - 60, then stops at width - 70. After the timer runs out it speeds back off the same
        // way; the timer keeps falling below zero, which paintTargetList reads.
        if(--targetListTimer > 0) {
            if(targetListX > GameCanvas.screenWidth - 70) {
                targetListVelocity += 10;
                targetListX -= targetListVelocity;
                if(targetListX < GameCanvas.screenWidth - 70) {
                    targetListX = GameCanvas.screenWidth - 70;
                    targetListVelocity = 0;
                }
            }
        } else if(targetListX < GameCanvas.screenWidth) {
            targetListVelocity += 10;
            targetListX += targetListVelocity;
        }
    }

    public static void showPvpBanner(byte type) {
        // Types 0 and 2 last 25 calls and start half a screen to the left or right; type 1 lasts
        // 75; types 3 and 4 last 60 and start near the bottom or 80 px above the top.
        bannerType = type;
        bannerOffsetY = 0;
        bannerOffsetX = 0;
        bannerTick = 0;
        switch (bannerType) {
            case 0:
                bannerTimer = 25;
                bannerOffsetX = -GameCanvas.screenWidth / 2;
                return;

            case 1:
                bannerTimer = 75;
                break;

            case 2:
                bannerTimer = 25;
                bannerOffsetX = GameCanvas.screenWidth / 2;
                return;

            case 3:
                bannerTimer = 60;
                bannerOffsetY = GameCanvas.screenHeight - 80;
                return;

            case 4:
                bannerOffsetY = -80;
                bannerTimer = 60;
                return;

            default:
                break;
        }
    }

    private static void loadPvpIcons() {
        // Language 1 loads the "_e" image for every icon except index 1.
        pvpIcons = new GameImage[5];
        for(int i = 0; i < pvpIcons.length; i++) {
            if(i != 1 && Client.language == 1) {
                pvpIcons[i] = GameImage.createImage((new StringBuffer()).append("/interface/pvp").append(i).append("_e.png").toString());
            } else {
                pvpIcons[i] = GameImage.createImage((new StringBuffer()).append("/interface/pvp").append(i).append(".png").toString());
            }
        }

    }

    /**
     * [0] is the joystick base and [1] the arrow sheet that drawMoveArrow cuts.
     */
    public static GameImage[] moveIcons;
    /**
     * Three slot rings loaded in relayout, each a normal frame above a pressed one; paint draws
     * [0] and [1].
     */
    private static GameImage[] alt2Image;
    public static GameImage[] alt3Image;
    public static GameImage[] pvpIcons;
    public static GameImage panelBackground;
    public static GameImage panelEdge;
    public static GameImage normalIcon;
    public static GameImage barImage;
    public static GameImage infoNewImage;
    public static GameImage altIcon;
    public static GameImage lolMarker;
    private static GameImage lolBackground;
    public static GameImage cornerImage;
    private static GameImage lolOverlay;
    private static GameImage wwBorder;
    public static GameImage leftCapImage;
    public static GameImage rightCapImage;
    public static SpriteSheet barFrames;
    public static SpriteSheet badgeFrames;
    /**
     * Also the slot hit boxes in update, each a slotSize square around the centre.
     */
    public static int[][] slotPositions;
    private static int[][] extraSlotPositions;
    private static int[][] mirroredSlotPositions;
    private static int[][] moveButtonPositions;
    public static int[][] menuButtonPositions;
    private static int[][] menuButtonOffsets;
    private static int[][] slotOffsets;
    private static int[][] slotTargets;
    public int[] directionKeys;
    private static int[] slotKeyCodes;
    public static short[][] lolSlots;
    public static int leftTopCount;
    public static int leftBottomCount;
    public static int rightTopCount;
    public static int rightBottomCount;
    public static int moveCenterX;
    public static int moveCenterY;
    /**
     * Code of the control being pressed: a slot key code, i + 100 for a side button, 106 for chat,
     * or a direction key.
     */
    public static int selectedKey;
    public static int moveRadius;
    public static int selectionTimer;
    private static int angleBase;
    private static int orbitRadius;
    private static int nameTagX;
    private static int slotBaseX;
    private static int slotBaseY;
    private static int slotSize;
    private static int panelY;
    private static int panelX;
    private static int panelRowHeight;
    public static int menuWidth;
    private static int comboX;
    private static int comboY;
    private static int bannerOffsetX;
    private static int bannerOffsetY;
    private static int statusX;
    private static int statusY;
    private static int chatBaseY;
    private int pathTimer;
    /**
     * 0 when no page flip runs; 1 to animFrameCount - 1 during one.
     */
    private int animFrame;
    private int animFrameCount;
    /**
     * Path found on a tap and applied by update one call later.
     */
    private short[] pendingPath;
    private int pathDirection;
    public static boolean targetSelected;
    public static byte hudMode;
    private static byte bannerType;
    /**
     * A byte, so banner durations must stay below 128.
     */
    private static byte bannerTimer;
    public static byte lolState;
    public static boolean idleTouch;
    public static ObjectList effectsA;
    public static ObjectList effectsB;
    public static ObjectList infoServer;
    public static ObjectList quickChat;
    private static int touchMarkX;
    private static int touchMarkY;
    private static int touchMarkFrame;
    private int extraPadding;
    public static TextBuffer pvpTimer;
    public static TextBuffer raidTimer;
    private static boolean panelShifted;
    private static SpriteSheet[] lolIcons;
    public static StatusIcon[] statusEntries;
    public static int menuHideTicks;
    public static int cellSize;
    /**
     * Calls left in the reveal phase of the combo strip.
     */
    public static int countdown;
    public static int selectedIndex;
    public static int flashCount;
    private static int flashTick;
    public static boolean hudReady;
    private static boolean hpBarShine;
    private static boolean mpBarShine;
    private static int[] hpShineColors;
    private static int[] mpShineColors;
    public static int barWidth;
    private static int barOffsetX;
    public static int barAnimCounter;
    public static int lastActionId;
    public static int actionSubId;
    /**
     * 0 shows the top bar fully, -25 hides it.
     */
    public static int barYOffset;
    public static int statusBarStyle;
    private static int chargeFrame;
    private static boolean chargeRising;
    private static int shineOffsetHp;
    private static int shineOffsetMp;
    /**
     * Calls left before item pickup is checked again.
     */
    private int pathCooldown;
    private int pathTargetX;
    private int pathTargetY;
    private boolean pathFlag;
    public static ObjectList targetList;
    private int pickRange;
    private static int noticeY;
    private static int noticeElapsed;
    private static int noticeSpeed;
    private static int noticeDuration;
    public static EventMessage currentNotice;
    public static ScrollingText topBanner;
    public static ScrollingText midBanner;
    public static ScrollingText serverBanner;
    private static ScrollingText messageBanner;
    private static int messageWidth;
    private static int messageTimer;
    public static int chatButtonX;
    public static int chatButtonY;
    private static int helpIconX;
    private static int helpIconY;
    private static int menuToggleX;
    private static int menuToggleY;
    public static boolean menuExpanded;
    private static Bounce buttonBob;
    private static Bounce pvpCounterBob;
    private static int noticeOffsetY;
    private static int noticeSlideSpeed;
    /**
     * -1 means no area notice; other values count the calls of the running one in updateTimers.
     */
    public static int noticeTicks;
    public static int noticeWidth;
    public static int trackedHp;
    public static int trackedMaxHp;
    private static int timerBoxWidth;
    private static int timerBoxHeight;
    public static String noticeText;
    public static int pvpMode;
    /**
     * Left edge of the target list column, sliding between the screen width and width - 70.
     */
    private static int targetListX;
    private static int targetListVelocity;
    public static int targetListTimer;
    public static ObjectList clanDamageList;
    private static int bannerTick;

}
