/*
 * Runs the character-select screen, where up to three PlayerFigure entries from the shared
 * charList stand in fixed slots and the player picks one, then optionally a partner, or deletes
 * characters in confirming mode. handleKeys and handlePointer move selectedIndex and activate
 * buttons, and their command ids land in onCommand. onCommand sends requests through NetworkSender
 * and moves phase from 0 (nothing picked) to 1 (first pick chosen) to 2 (partner chosen). update
 * drives each figure through states 2 (spawn frames), 1 (walk), 5 (jump) and 0 (idle); with a
 * single character it sends the pairing and login itself after the jump lands. show must run
 * before paint, update and input, because it builds slotPositions and the buttons they use.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

public final class CharSelectScreen extends GameScreen
{

	/**
	 * Cursor slot from 0 to 2; a value equal to charList.size() points at the first empty slot,
	 * which opens character creation in onCommand.
	 */
	private int selectedIndex;
	/**
	 * Static and shared, and re-sorted by MathUtil.sortByY on each update when it holds more than
	 * one entry, so an index names a list position rather than a fixed character.
	 */
	public static ObjectList charList = new ObjectList("ListChar_Screen.vecListChar");
	/**
	 * Three rows of {x, y}, filled in show; row i is the foot position of slot i.
	 */
	private int slotPositions[][];
	private MenuItem primaryButton, secondaryButton, tertiaryButton;
	private MenuItem cancelButton;
	/**
	 * Counts update calls; on every hundredth call one slot is picked for a status chat line.
	 */
	private int tickCounter;
	/**
	 * 0 = no pick yet, 1 = first character chosen, 2 = partner chosen; handleKeys and
	 * handlePointer ignore input in phase 2.
	 */
	private byte phase;
	/**
	 * Frame indices played during state 2; after the last entry the figure starts walking.
	 */
	private int spawnFrames[];
	/**
	 * The Boat the chosen figure walks to and, in phase 1, boards as its mount; it is then no
	 * longer drawn on its own.
	 */
	private Boat targetSprite;
	/**
	 * Ping-pong frame index for a multi-frame cursor; it is static, so every instance shares it.
	 */
	private static int pulseStep = 0;
	private static boolean pulseUp = true;

	// UI
	private int buttonWidth, buttonHeight;
	/**
	 * Step added to bobOffset on each update, either +4 or -4.
	 */
	private int bobSpeed;
	/**
	 * update keeps this between -52 and 4 in steps of 4, so bobOffset / 10 runs from -5 to 0.
	 */
	private int bobOffset;

	public CharSelectScreen()
	{
		tickCounter = 0;
		deleteButtons = new ObjectList("ListChar_Screen.vecDelButton");
		phase = 0;
		spawnFrames = (new int[] {
				8, 8, 8, 9, 9, 9,
				10, 10, 10, 10, 10, 10, 10, 10, 10
		});
		// Boat x is (screenWidth / 7) << 2: on a 240-wide screen, 240 / 7 = 34 and two left shifts
		// give 136; update re-places it with the same formula.
		targetSprite = new Boat((short)0, GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, 0, (byte)2);
		bobSpeed = 4;
		buttonWidth = 40;
		buttonHeight = 80;
	}

	public static CharSelectScreen getInstance()
	{
		// Creates the single instance held in Client.charSelectScreen on first use.
		if(Client.charSelectScreen == null)
			Client.charSelectScreen = new CharSelectScreen();
		return Client.charSelectScreen;
	}

	public final void requestNextScreen()
	{
		Client.runState = 2;
	}

	public final void onCommand(int cmdId, int selIndex)
	{
		switch(cmdId)
		{
		case 0:
			if(confirming)
			{
				confirming = false;
				refreshButtons();
				break;
			}
			// An index past the last character is an empty slot, so selecting it opens the
			// creation screen instead.
			if(selectedIndex > charList.size() - 1)
			{
				CreateCharScreen.getInstance().show(this);
				break;
			}
			Actor figure;
			// A team 1 figure is not played; its id goes out with action 1 instead.
			if((figure = (PlayerFigure)charList.get(selectedIndex)).team == 1)
			{
				NetworkSender.getInstance().sendCharAction((byte)1, figure.id);
				break;
			}
			// Phase 0 stores the first pick in the static fields and starts its spawn animation;
			// phase 1 ignores the same character again and starts the partner's animation; phase 2
			// sends the pair.
			if(phase == 0)
			{
				lastSelectedIndex = (byte)selectedIndex;
				lastChosenId = figure.id;
				figure.state = 2;
				figure.frameCounter = 0;
				phase = 1;
				refreshButtons();
			} else
			if(phase == 1)
			{
				if(figure.id != lastChosenId)
				{
					figure.state = 2;
					figure.frameCounter = 0;
					phase = 2;
					figure.chatText = Strings.joiningText;
				}
			} else
			if(phase == 2)
			{
				// Pairing sends action 1 with both ids; cancel (case 5) sends action 0 with
				// partner 0, and the single-character path in update sends action 0 with the
				// figure's id.
				NetworkSender.getInstance().sendCharPair(lastChosenId, (byte)1, figure.id);
				NetworkSender.getInstance().sendSignal((byte)3);
				Client.showWaiting(Strings.waitingText, false);
				AccountService.login(Client.loginScreen.userField.getText(), Client.loginScreen.passField.getText());
			}
			break;

		case 1:
			Client.loginScreen.show();
			break;

		case 2:
			if(confirming)
			{
				// On key devices a second delete press while confirming deletes the selected
				// character at once; touch devices use the per-character remove buttons.
				if(!Client.touchMode)
					onCommand(4, selectedIndex);
				break;
			}
			// The Ok item carries command 3, which switches on confirming mode.
			Client.showConfirm(Strings.confirmDeleteText, new MenuItem("Ok", 3, this), true);
			break;

		case 3:
			confirming = true;
			refreshButtons();
			Client.closeDialog();
			break;

		case 4:
			// selIndex comes from a remove button or from case 2; an out-of-range value returns
			// before super.onCommand runs.
			selectedIndex = selIndex;
			if(selectedIndex < 0 || selectedIndex >= charList.size())
				return;
			Actor removed = (PlayerFigure)charList.get(selectedIndex);
			NetworkSender.getInstance().sendCharAction((byte)0, removed.id);
			Client.showWaiting(Strings.waitingText, true);
			break;

		case 5:
			NetworkSender.getInstance().sendCharPair(lastChosenId, (byte)0, (short)0);
			NetworkSender.getInstance().sendSignal((byte)3);
			AccountService.login(Client.loginScreen.userField.getText(), Client.loginScreen.passField.getText());
			break;
		}
		// Reached for every command except an out-of-range case 4.
		super.onCommand(cmdId, selIndex);
	}

	public final void show()
	{
		centerCommand = null;
		leftCommand = null;
		rightCommand = null;
		backCommand = null;
		phase = 0;
		confirming = false;
		tickCounter = 0;
		// Slot 0 is centred 50 above the bottom edge; slots 1 and 2 sit 60 to its left and right
		// and 10 lower.
		slotPositions = Buff.newMatrix(3, 2);
		slotPositions[0][0] = GameCanvas.centerX;
		slotPositions[0][1] = GameCanvas.screenHeight - 50;
		slotPositions[1][0] = GameCanvas.centerX - 60;
		slotPositions[1][1] = GameCanvas.screenHeight - 40;
		slotPositions[2][0] = GameCanvas.centerX + 60;
		slotPositions[2][1] = GameCanvas.screenHeight - 40;
		primaryButton = new MenuItem(Strings.selectText, 0, this);
		secondaryButton = new MenuItem(Strings.backText, 1, this);
		secondaryButton = BaseHandler.styleButton(secondaryButton, 1);
		cancelButton = new MenuItem(Strings.cancelText, 5, this);
		cancelButton = BaseHandler.styleButton(cancelButton, 0);
		if(!Client.touchMode)
			cancelButton = BaseHandler.styleButton(cancelButton, 2);
		tertiaryButton = new MenuItem(Strings.deleteText, 2, this);
		tertiaryButton = BaseHandler.styleButton(tertiaryButton, 2);
		placeRight(tertiaryButton);
		refreshButtons();
		// charList may hold at most three entries here, since slotPositions has three rows.
		for(int i = 0; i < charList.size(); i++)
		{
			Actor figure;
			(figure = (PlayerFigure)charList.get(i)).posX = slotPositions[i][0];
			figure.posY = slotPositions[i][1];
		}

		GameScreen2.sharedState = null;
		if(Client.tracker == null)
			Client.tracker = new Tracker();
		// The tracker keeps its state when arriving from login or character creation and is reset
		// from any other screen; selectedIndex is reset only when arriving from login.
		if(Client.currentScreen != Client.loginScreen && Client.currentScreen != CreateCharScreen.getInstance())
			Client.tracker.reset();
		if(Client.currentScreen == Client.loginScreen)
			selectedIndex = 0;
		targetSprite.active = true;
		// A nonzero pending code is consumed here once and triggers StateReset.run.
		if(PendingState.code != 0)
		{
			PendingState.code = 0;
			StateReset.run();
		}
		super.show();
		Client.onScreenEntered();
	}

	public final void paint(Canvas g)
	{
		// Exceptions from tracker drawing are swallowed, so the rest of the screen still paints.
		try
		{
			if(Client.tracker != null)
			{
				Client.tracker.drawBack(g);
				Client.tracker.drawMiddle(g);
			}
		}
		catch(Exception exception) { }
		LoginScreen2.drawTitle(g, GameCanvas.centerX);
		for(int i = 0; i < deleteButtons.size(); i++)
		{
			MenuItem button;
			(button = (MenuItem)deleteButtons.get(i)).draw(g, button.posX, button.posY);
		}

		// Once a figure boards in phase 1 the boat is inactive and is drawn as that figure's mount
		// instead.
		if(targetSprite.active)
		{
			targetSprite.drawEffects(g);
			targetSprite.drawBody(g);
			targetSprite.drawAll(g);
		}
		for(int slot = 0; slot < 3; slot++)
		{
			if(slot < charList.size())
			{
				Actor figure;
				(figure = (PlayerFigure)charList.get(slot)).drawShadowAt(g, figure.posX);
				int drawY = figure.posY - figure.jumpHeight;
				if(figure.mount != null)
				{
					figure.mount.drawEffects(g);
					figure.mount.drawBody(g);
					// A mounted figure follows the boat's bob rather than its own jump height.
					drawY = figure.posY - bobOffset / 10;
				}
				figure.drawPose(g, figure.posX, drawY, figure.facing, figure.frameIndex);
				if(figure.mount != null)
					figure.mount.drawAll(g);
			} else
			if(!confirming)
			{
				g.drawImage(Actor.shadowImage, slotPositions[slot][0] + 1, slotPositions[slot][1], 3);
				// The new-character label shows in slots 0 and 1, and in slot 2 only when at least
				// two characters exist.
				if(slot < 2 || charList.size() > 1)
				{
					BaseHandler.drawPanel(g, slotPositions[slot][0] - 18, slotPositions[slot][1] - 32, 36, 16, (byte)1, 4);
					GameFont.labelFont.drawString(g, Strings.newCharText, slotPositions[slot][0], slotPositions[slot][1] - 30, 2);
				}
			}
			if(slot == selectedIndex && Client.hasKeyNavigation())
				if(confirming)
					g.drawImage(BaseHandler.arrowImage, slotPositions[slot][0], slotPositions[slot][1] - 52, 3);
				else
				{
					int cursorX = slotPositions[slot][0];
					int cursorY = slotPositions[slot][1] - 52;
					// A single-frame cursor bobs by Client.tick % 5; otherwise pulseStep runs up
					// to frameCount - 1 and back down, one step every third tick, advanced here
					// during paint.
					if(BaseHandler.cursorAnimation.frameCount == 1)
					{
						g.drawImage(BaseHandler.cursorAnimation.image, cursorX, cursorY - Client.tick % 5, 3);
					} else
					{
						// ping-pong through the cursor frames
						if(pulseUp)
						{
							if(Client.tick % 3 == 0)
								pulseStep++;
							if(pulseStep >= BaseHandler.cursorAnimation.frameCount - 1)
								pulseUp = false;
						} else
						{
							if(Client.tick % 3 == 0)
								pulseStep--;
							if(pulseStep <= 0)
								pulseUp = true;
						}
						BaseHandler.cursorAnimation.drawFrame(pulseStep, cursorX, cursorY - 3, 0, 3, g);
					}
				}
		}

		if(Client.tracker != null)
			Client.tracker.drawFront(g);
		for(int i = 0; i < charList.size(); i++)
			if(i < charList.size())
			{
				Actor figure = (PlayerFigure)charList.get(i);
				// Marker 6 for team 1, 3 for team 2, 0 otherwise, passed to both allDraw and
				// drawLevel.
				byte marker = 0;
				if(figure.team == 1)
					marker = 6;
				else
				if(figure.team == 2)
					marker = 3;
				figure.allDraw(g, marker, -1);
				figure.drawLevel(g, marker);
				if(figure.chatBubble != null)
					figure.chatBubble.paint(g);
			}

		paintCommands(g);
		if(rightCommand != null)
			rightCommand.draw(g, rightCommand.posX, rightCommand.posY);
	}

	public final void update()
	{
		LoginScreen2.scrollTo(LoginScreen2.defaultScroll);
		if(charList.size() > 1)
			MathUtil.sortByY(charList);
		targetSprite.respawn(GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, bobOffset / 10, (byte)targetSprite.moveDirection);
		// A 1 in 40 chance per update picks a random bob direction, and the checks below turn it
		// back at the limits.
		if(MathUtil.random(40) == 0)
			if(MathUtil.random(2) == 0)
				this.bobSpeed = 4;
			else
				this.bobSpeed = -4;
		if(this.bobOffset > 0 && this.bobSpeed > 0)
			this.bobSpeed = -4;
		else
		if(this.bobOffset < -50 && this.bobSpeed < 0)
			this.bobSpeed = 4;
		this.bobOffset += this.bobSpeed;
		if(Client.tracker != null)
			Client.tracker.update();
		// The slot tickCounter / 100 % 3 gets its locked or pending prefix plus its formatted
		// deathTimer. For any other team 90 is added: at 100 slot 1 jumps to 190, becomes 191
		// after the increment, and slot 2 is checked at 200.
		if(tickCounter % 100 == 0)
		{
			int slot;
			if((slot = tickCounter / 100 % 3) < charList.size())
			{
				Actor figure;
				if((figure = (PlayerFigure)charList.get(slot)).team == 1)
					figure.chatText = (new StringBuffer(String.valueOf(Strings.lockedPrefix))).append(" ").append(MathUtil.formatTime((int)figure.deathTimer)).toString();
				else
				if(figure.team == 2)
					figure.chatText = (new StringBuffer(String.valueOf(Strings.pendingPrefix))).append(" ").append(MathUtil.formatTime((int)figure.deathTimer)).toString();
				else
					tickCounter += 90;
			}
		}
		for(int i = 0; i < charList.size(); i++)
		{
			Actor figure;
			(figure = (PlayerFigure)charList.get(i)).auxY = figure.posY;
			figure.updateChat(14);
			figure.updateFacing();
			// frameCounter is incremented before use, so index 0 of a frame table is skipped right
			// after a state resets it to 0.
			figure.frameCounter++;
			if(figure.state == 0)
			{
				if(figure.frameCounter > figure.idleFrames.length - 1)
					figure.frameCounter = 0;
				figure.frameIndex = figure.idleFrames[figure.frameCounter];
				continue;
			}
			// When the spawn frames run out the figure walks toward a point 10 left of and 24
			// below the boat; in phase 2 this also activates the primary button, which is always
			// built with command 0.
			if(figure.state == 2)
			{
				if(figure.frameCounter > spawnFrames.length - 1)
				{
					figure.frameCounter = 0;
					figure.state = 1;
					figure.destX = targetSprite.posX - 10;
					figure.destY = targetSprite.posY + 24;
					if(phase == 2)
						primaryButton.activate();
				} else
				{
					figure.frameIndex = spawnFrames[figure.frameCounter];
				}
				continue;
			}
			// The walk loops walkFrames until within 12 of the destination, then starts the jump
			// with one sixth of the remaining gap to the boat as velocity; outside phase 1 it aims
			// 2 higher.
			if(figure.state == 1)
			{
				if(figure.frameCounter > figure.walkFrames.length - 1)
					figure.frameCounter = 0;
				figure.frameIndex = figure.walkFrames[figure.frameCounter];
				figure.posX += figure.velX;
				figure.posY += figure.velY;
				if(Actor.distance(figure.posX, figure.posY, figure.destX, figure.destY) < 12)
				{
					figure.velX = 0;
					figure.velY = 0;
					figure.state = 5;
					if(phase == 1)
					{
						figure.velX = (targetSprite.posX - 10 - figure.posX) / 6;
						figure.velY = (targetSprite.posY - figure.posY) / 6;
					} else
					{
						figure.velX = (targetSprite.posX - 10 - figure.posX) / 6;
						figure.velY = (targetSprite.posY - 2 - figure.posY) / 6;
					}
					figure.frameCounter = 0;
					figure.facing = 2;
					figure.moveDirection = 2;
				} else
				{
					figure.updateMove();
				}
				continue;
			}
			// In the jump, frames 1 to 4 give jumpHeight 10, 12, 12 and 7, and frame 5 lands. Five
			// steps of one sixth fall short of the target, so the landing snaps the position.
			if(figure.state != 5)
				continue;
			figure.posX += figure.velX;
			figure.posY += figure.velY;
			figure.frameIndex = 60;
			if(figure.frameCounter < 2)
				figure.jumpHeight = (figure.frameCounter + 1) * 5;
			else
			if(figure.frameCounter == 2 || figure.frameCounter == 3)
				figure.jumpHeight = 12;
			else
			if(figure.jumpHeight > 3)
				figure.jumpHeight = 12 - (figure.frameCounter - 3) * 5;
			if(figure.frameCounter == 5)
			{
				figure.jumpHeight = 0;
				figure.state = 0;
				figure.velX = 0;
				figure.velY = 0;
				// In phase 1 the figure is placed on the boat and takes it as mount; otherwise it
				// stands 30 left of and 2 above it.
				if(phase == 1)
				{
					figure.posX = targetSprite.posX - 10;
					figure.posY = targetSprite.posY;
					targetSprite.active = false;
					figure.mount = targetSprite;
					if(charList.size() > 1)
						figure.chatText = Strings.boardedText;
				} else
				{
					figure.posX = targetSprite.posX - 30;
					figure.posY = targetSprite.posY - 2;
				}
				// With one character there is no partner to pick, so the landing itself sends the
				// pair and logs in.
				if(charList.size() == 1)
				{
					NetworkSender.getInstance().sendCharPair(lastChosenId, (byte)0, figure.id);
					NetworkSender.getInstance().sendSignal((byte)3);
					Client.showWaiting(Strings.waitingText, false);
					AccountService.login(Client.loginScreen.userField.getText(), Client.loginScreen.passField.getText());
				}
				// Ends this update's figure loop after a landing.
				break;
			}
		}

		tickCounter++;
		// In phase 1 with several characters, the cursor is pushed off the first pick's slot on
		// each update.
		if(phase == 1 && charList.size() > 1 && (selectedIndex < 0 || selectedIndex >= charList.size() || selectedIndex == lastSelectedIndex))
			selectedIndex++;
	}

	public final void handleKeys()
	{
		if(phase == 2)
			return;
		// Key 0 cycles 0, 1, 2 and key 2 cycles 0, 2, 1. In phase 1 key 0 only moves from 2 to 0
		// when the first pick is slot 1, and key 2 only moves from 1 to 2 when it is slot 0. With
		// one character or none, only 0 to 1 (key 0) or 1 to 0 (key 2) is allowed.
		if(Client.isKeyDown(0))
		{
			if(phase == 1 && lastSelectedIndex == 1)
			{
				if(selectedIndex == 2)
					selectedIndex = 0;
			} else
			if(selectedIndex == 0 || charList.size() > 1)
				if(selectedIndex == 0)
					selectedIndex = 1;
				else
				if(selectedIndex == 1)
					selectedIndex = 2;
				else
				if(selectedIndex == 2)
					selectedIndex = 0;
			Client.resetKey(0);
		} else
		if(Client.isKeyDown(2))
		{
			if(phase == 1 && lastSelectedIndex == 0)
			{
				if(selectedIndex == 1)
					selectedIndex = 2;
			} else
			if(selectedIndex == 1 || charList.size() > 1)
				if(selectedIndex == 0)
					selectedIndex = 2;
				else
				if(selectedIndex == 1)
					selectedIndex = 0;
				else
				if(selectedIndex == 2)
					selectedIndex = 1;
			Client.resetKey(2);
		}
		// While confirming the cursor is limited to existing characters, otherwise to the three
		// slots.
		if(confirming)
			selectedIndex = BaseHandler.clamp(selectedIndex, charList.size() - 1, true);
		else
			selectedIndex = BaseHandler.clamp(selectedIndex, 2, true);
		super.handleKeys();
	}

	public final void handlePointer()
	{
		if(phase == 2)
			return;
		if(Client.pointerPressed)
		{
			// Each slot's hit box is 40 wide, centred on the slot x, and 80 tall, ending 10 below
			// the slot y.
			for(int i = 0; i < slotPositions.length; i++)
				if(Client.isPointerIn(slotPositions[i][0] - buttonWidth / 2, slotPositions[i][1] - buttonHeight + 10, buttonWidth, buttonHeight))
				{
					// While confirming a tapped character activates delete; otherwise i <= size
					// also accepts the first empty slot, which leads to creation.
					if(confirming)
					{
						if(i < charList.size())
						{
							selectedIndex = i;
							tertiaryButton.activate();
						}
					} else
					if(i <= charList.size())
					{
						selectedIndex = i;
						primaryButton.activate();
					}
					Client.pointerPressed = false;
					break;
				}

		}
		for(int j = 0; j < deleteButtons.size(); j++)
		{
			MenuItem button;
			(button = (MenuItem)deleteButtons.get(j)).handleTouch();
		}

		super.handlePointer();
	}

	private void refreshButtons()
	{
		// Rebuilds the soft-key commands from confirming and phase, so it runs after either one
		// changes.
		deleteButtons.clear();
		if(confirming)
		{
			if(Client.hasKeyNavigation())
			{
				tertiaryButton = new MenuItem(Strings.deleteText, 2, this);
				centerCommand = tertiaryButton;
			}
			primaryButton = new MenuItem(Strings.doneText, 0, this);
			primaryButton = BaseHandler.styleButton(primaryButton, 2);
			placeRight(primaryButton);
			rightCommand = primaryButton;
			leftCommand = secondaryButton;
			// Touch devices get a remove button 92 above each character, carrying command 4 and
			// that character's list index.
			if(Client.touchMode)
				for(int i = 0; i < charList.size(); i++)
				{
					Actor figure = (PlayerFigure)charList.get(i);
					MenuItem button;
					(button = new MenuItem(Strings.removeText, 4, i, this)).setLayout(figure.posX, figure.posY - 92, null, button.text);
					button.stackLevel = 3;
					deleteButtons.add(button);
				}

		} else
		if(phase == 0)
		{
			primaryButton = new MenuItem(Strings.selectText, 0, this);
			if(Client.hasKeyNavigation())
				centerCommand = primaryButton;
			leftCommand = secondaryButton;
			rightCommand = tertiaryButton;
		} else
		if(phase == 1)
		{
			// With one character there is no partner to choose, so all commands are cleared and
			// update finishes the flow.
			if(charList.size() > 1)
			{
				primaryButton = new MenuItem(Strings.choosePartnerText, 0, this);
				if(Client.hasKeyNavigation())
					centerCommand = primaryButton;
				leftCommand = null;
				rightCommand = cancelButton;
			} else
			{
				centerCommand = null;
				leftCommand = null;
				rightCommand = null;
			}
		} else
		if(phase == 2)
		{
			centerCommand = null;
			leftCommand = null;
			rightCommand = null;
		}
	}

	// the right soft key's button, drawn by paint, sits in the bottom-right corner
	private static void placeRight(MenuItem item)
	{
		item.setPosition(GameCanvas.screenWidth - 4 - item.getWidth() / 2, GameCanvas.screenHeight - 4 - item.getHeight() / 2);
	}

	/**
	 * Id of the first pick, sent together with the partner in each pairing request.
	 */
	private static short lastChosenId = 0;
	public static byte lastSelectedIndex = -1;
	/**
	 * Static delete mode, so it is shared by every instance.
	 */
	private static boolean confirming = false;
	private ObjectList deleteButtons;

}
