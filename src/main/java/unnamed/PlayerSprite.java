/*
 * Moves a player actor on the tile map and runs its scripted boat trips. updateMove adjusts each
 * step: a wall turns the step into a slide or a stop, a boat's driver halts behind another boat in
 * game mode 4, and an actor left on a blocked tile is pushed to a free one. onIdle either picks a
 * random wander point or, when autoSkills is set, queues an attack through prepareAttack at a
 * nearby target. enterMode starts a boat script by setting castingFlag, home and aux points, and
 * updateState2 advances it on each call. While castingFlag is nonzero updateMove does nothing, and
 * checkExpired cuts off a mounted script once stateTimer passes 120.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public class PlayerSprite extends Actor {
    /**
     * Counts onIdle calls that did not wander; when autoSkills is set it is reset on reaching 81.
     */
    private int idleTicks;
    /**
     * Index into autoSkills of the next skill to cast; wraps to 0 after the last entry.
     */
    private int shotIndex;
    public int ticksElapsed = 0;
    public int unusedCountC;
    public int unusedFlagB = 0;
    public int unusedCountD;
    /**
     * Six rows of three pairs of shorts, read as hitBoxTable[row][pair][0 or 1].
     */
    public static short[][][] hitBoxTable = {
        {{4, 11}, {16, 10}, {24, 10}},
        {{9, 9}, {16, 7}, {23, 8}},
        {{11, 9}, {20, 8}, {16, 7}},
        {{7, 9}, {15, 13}, {24, 10}},
        {{11, 11}, {16, 9}, {21, 12}},
        {{10, 11}, {17, 10}, {23, 12}}};
    /**
     * Counts updateState2 calls since the last enterMode; checkExpired ends a mounted script once
     * it exceeds 120.
     */
    private int stateTimer;
    // the boat script: 1 and 3 walk to the own boat and board it, 2 and 4 sail in to a spot and land (0 none)
    public int castingFlag;
    /**
     * Phase of the boat script: 0 until the hop into or out of the boat finishes, then 1.
     */
    public int stage;
    /**
     * Call counter for timeouts within a script stage; enterMode and the start of a boarding jump
     * reset it to 0.
     */
    public int waitTicks;
    // skills a computer-run player casts at monsters near it, in turn
    public short[] autoSkills;
    public ObjectList allInfoList = new ObjectList("MainPlayer.vecAllInfo");
    public ObjectList partyInfoList = new ObjectList("MainPlayer.vecAllInfoParty");
    
    /**
     * Checks the pending step posX+velX, posY+velY against the map, where tiles 0 and 2 are open
     * and 1 is a wall, and rewrites velX, velY, moveDirection and state to match.
     */
    public final void updateMove(boolean flag) {
        // While a boat script runs, updateState2 controls position and velocity, so every check
        // below, including the unsticking search, is skipped.
        if(this.castingFlag != 0){
            return;
        }
        int tile;
        if ((tile = Client.map.tileAt(this.posX + this.velX, this.posY + this.velY)) == 1) {
            int tileIndex = Client.map.tileIndexAt(this.posX + this.velX, this.posY + this.velY);
            // A vertical step into a wall tries to side-step, left first and then right. Each side
            // needs the cell beside the target and the cell beside the current row to be 0 or 2,
            // and never goes past the first or last map column, which tileIndex % width gives.
            if (this.velY != 0) {
                if (tileIndex % Client.map.width > 0 && (Client.map.tileAt(this.posX + this.velX - Settings.tileSize, this.posY + this.velY) == 0 || Client.map.tileAt(this.posX + this.velX - Settings.tileSize, this.posY + this.velY) == 2) && (Client.map.tileAt(this.posX + this.velX - Settings.tileSize, this.posY) == 0 || Client.map.tileAt(this.posX + this.velX - Settings.tileSize, this.posY) == 2)) {
                    this.velX = -this.moveSpeed;
                    this.moveDirection = 0;
                    this.velY = 0;
                } else if (tileIndex % Client.map.width < Client.map.width - 1 && (Client.map.tileAt(this.posX + this.velX + Settings.tileSize, this.posY + this.velY) == 0 || Client.map.tileAt(this.posX + this.velX + Settings.tileSize, this.posY + this.velY) == 2) && (Client.map.tileAt(this.posX + this.velX + Settings.tileSize, this.posY) == 0 || Client.map.tileAt(this.posX + this.velX + Settings.tileSize, this.posY) == 2)) {
                    this.velX = this.moveSpeed;
                    this.moveDirection = 2;
                    this.velY = 0;
                } else {
                    // Neither side is open, so only the vertical motion is dropped and velX is
                    // kept.
                    this.velY = 0;
                }
            } else if (this.velX != 0) {
                // A horizontal step into a wall turns vertical. It goes up when both cells one
                // tile above, at the target and the current column, are open. Otherwise it goes
                // down, and only when both cells below are open, so up wins when both ways are
                // free.
                if (Client.map.tileAt(this.posX + this.velX, this.posY + this.velY - Settings.tileSize) != 0 && Client.map.tileAt(this.posX + this.velX, this.posY + this.velY - Settings.tileSize) != 2 || Client.map.tileAt(this.posX, this.posY + this.velY - Settings.tileSize) != 0 && Client.map.tileAt(this.posX, this.posY + this.velY - Settings.tileSize) != 2) {
                    if ((Client.map.tileAt(this.posX + this.velX, this.posY + this.velY + Settings.tileSize) == 0 || Client.map.tileAt(this.posX + this.velX, this.posY + this.velY + Settings.tileSize) == 2) && (Client.map.tileAt(this.posX, this.posY + this.velY + Settings.tileSize) == 0 || Client.map.tileAt(this.posX, this.posY + this.velY + Settings.tileSize) == 2)) {
                        this.velY = this.moveSpeed;
                        this.moveDirection = 3;
                    }
                } else {
                    this.velY = -this.moveSpeed;
                    this.moveDirection = 1;
                }

                // Horizontal motion is always cancelled here, so if neither up nor down was open
                // the actor simply stops.
                this.velX = 0;
            }

            // A blocked step that leaves no motion returns the actor to state 0, except that state
            // 4 is kept.
            if (this.velX == 0 && this.velY == 0 && this.state != 4) {
                this.state = 0;
            }
        } else if (Settings.gameMode == 4) {
            Actor peer;
            // Only the actor whose id matches its mount's id steers that boat. Its velocity goes
            // to the boat's setHud, and each other on-screen self-steering boat checked before the
            // loop stops gets setHud(0, 0).
            if (this.mount != null && this.id == this.mount.id) {
                this.mount.setHud(this.velX, this.velY);

                for(int i = 0; i < GameScreen2.players.size(); ++i) {
                    if ((peer = (Actor)GameScreen2.players.get(i)) != this && peer.mount != null && peer.id == peer.mount.id && Actor.isOnScreen(peer.posX, peer.posY, 50, 50)) {
                        peer.mount.setHud(0, 0);
                        // The driver stops when another boat on the same lane lies ahead in its
                        // direction of travel, e.g. moving right (velX > 0) from x 100 toward a
                        // peer at x 140. For downward motion an equal y also counts as ahead. The
                        // loop ends at the first such peer.
                        if (MathUtil.sameLane(this.mount, peer.mount) && (this.velX > 0 && this.posX < peer.posX || this.velX < 0 && this.posX > peer.posX || this.velY > 0 && this.posY <= peer.posY || this.velY < 0 && this.posY > peer.posY)) {
                            if (this.state != 4) {
                                this.state = 0;
                            }

                            this.velX = 0;
                            this.velY = 0;
                            break;
                        }
                    }
                }
            }
        }

        // Runs after the checks above, so an actor left standing still on a tile that
        // Settings.isBlocked rejects is moved rather than staying stuck.
        if (this.velX == 0 && this.velY == 0 && Settings.isBlocked(Client.map.tileAt(this.posX, this.posY))) {
            boolean found;
            int radius = 24;
            // Coordinates are scaled by 1000 so they match the units of MathUtil.cos(angle) *
            // radius. Dividing a candidate by 1000 brings it back to map coordinates.
            int scaledX = this.posX * 1000;
            int scaledY = this.posY * 1000;
            int angle = 0;

            // Search outward in widening circles until a free tile is found
            do {
                found = false;
                int candidateX = scaledX + MathUtil.cos(angle) * radius;
                int candidateY = scaledY + MathUtil.sin(angle) * radius;
                int candidateTile;
                // Negative coordinates are skipped. A tile of 0 or 2 is accepted: the actor is
                // placed there and stopMoving clears its velocity and destination.
                if (candidateX >= 0 && candidateY >= 0 && ((candidateTile = Client.map.tileAt(candidateX / 1000, candidateY / 1000)) == 0 || candidateTile == 2)) {
                    this.posX = candidateX / 1000;
                    this.posY = candidateY / 1000;
                    this.stopMoving();
                    found = true;
                }

                // Angles step by 44, so each ring probes 0, 44, ... 352 (nine points) before the
                // radius grows by 24. The first ring is at 24, then 48, 72 and so on until a free
                // tile is found.
                angle += 44;
                if (angle >= 360) {
                    angle = 0;
                    radius += 24;
                }
            } while(!found);
        }

    }

    /**
     * Setting the destination to the current position keeps movement toward an old target from
     * resuming. States 2 and 4 are kept; any other state becomes 0.
     */
    public void stopMoving() {
        this.velY = this.velX = 0;
        this.destX = this.posX;
        this.destY = this.posY;
        if (this.state != 2 && this.state != 4) {
            this.state = 0;
        }

    }

    /**
     * Makes a Skill from the attack and targets the actor's route, halts the actor and sets state
     * 2, which also blocks onIdle's wander branch.
     */
    public final void showAttack(AttackInfo attack, ObjectList targets) {
        this.route = new Skill(attack, this, targets);
        this.halt();
        this.state = 2;
    }

    /**
     * Advances the current routeOwner, if any, before queuing a PathFollower for this attack in
     * skillFires. Repeated calls queue repeated entries.
     */
    public void prepareAttack(AttackInfo attack, ObjectList targets) {
        if (this.routeOwner != null) {
            this.routeOwner.advance();
        }

        this.skillFires.add(new PathFollower(this, targets, attack));
    }

    /**
     * Either sends the actor to a random wander point or, for an actor with autoSkills, casts at a
     * nearby target every so often.
     */
    public void onIdle() {
        // The wander check passes on ticks where Client.tick + idleOffset is a multiple of 75,
        // then with a 1 in 3 chance from random(3). The point is picked with
        // random(wanderPoints.length).
        if ((Client.tick + this.idleOffset) % 75 == 0 && MathUtil.random(3) == 0 && this.state != 2 && this.routeOwner != null) {
            int pointIndex = MathUtil.random(Actor.wanderPoints.length);
            this.destX = Actor.wanderPoints[pointIndex][0];
            this.destY = Actor.wanderPoints[pointIndex][1];
        } else {
            // idleTicks counts only calls that did not wander, and a wander does not reset it.
            ++this.idleTicks;
            // On the 81st counted call the counter restarts and the actor holds its position.
            // Without autoSkills the counter just keeps rising past 80.
            if (this.idleTicks > 80 && this.autoSkills != null) {
                this.idleTicks = 0;
                this.destX = this.posX;
                this.destY = this.posY;
                ObjectList targets = new ObjectList();

                for(int i = 0; i < GameScreen2.players.size(); ++i) {
                    Actor player = (Actor)GameScreen2.players.get(i);
                    // Only the first entry in GameScreen2.players with kind 1 closer than
                    // PlayerCharacter.attackRange is targeted, and the loop breaks after that one
                    // attack.
                    if (Actor.distance(this.posX, this.posY, player.posX, player.posY) < PlayerCharacter.attackRange && player.kind == 1) {
                        // The record gives a tenth of the target's maxHp as damage and hp minus
                        // that tenth as what remains, e.g. maxHp 500 and hp 300 give 50 and 250.
                        // The third argument is 0.
                        AttackRecord entry;
                        (entry = new AttackRecord(player.id, player.kind)).setDamage(player.maxHp / 10, player.hp - player.maxHp / 10, 0);
                        targets.add(entry);
                        // Skills come from autoSkills in turn. shotIndex moves on only when an
                        // attack was queued and wraps after the last entry, so with three skills
                        // the order is 0, 1, 2, 0.
                        this.prepareAttack(new AttackInfo((short)-1, this.autoSkills[this.shotIndex]), targets);
                        ++this.shotIndex;
                        if (this.shotIndex >= this.autoSkills.length) {
                            this.shotIndex = 0;
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Advances the boat script picked by castingFlag by one step. stage marks the phase, waitTicks
     * the timeouts and frameCounter the jump arc in state 5. stateTimer is bumped on every call,
     * script or not.
     */
    public final void updateState2() {
        PlayerSprite self;
        if (this.castingFlag == 1) {
            if ((self = this).stage == 0) {
                if (self.state != 5) {
                    ++self.waitTicks;
                    // Mode 1 waits until path is null and the actor is either within 48 of home or
                    // has counted more than 40 calls, then starts the jump.
                    if (self.path == null && (Actor.distance(self.posX, self.posY, self.homeX, self.homeY) <= 48 || self.waitTicks > 40)) {
                        // Velocity is a sixth of the gap, so six steps cover it; e.g. 30 px away
                        // gives velX 5. Any remainder lost to integer division is closed by the
                        // snap to home on frame 6. waitTicks restarts so stage 1 times from here.
                        self.velX = (self.homeX - self.posX) / 6;
                        self.velY = (self.homeY - self.posY) / 6;
                        self.frameCounter = 0;
                        self.state = 5;
                        self.facing = 2;
                        self.moveDirection = 2;
                        self.waitTicks = 0;
                    }
                } else {
                    // Jump height by frame: frames 0 and 1 give 5 and 10, frames 2 and 3 hold 12,
                    // frames 4 and 5 give 7 and 2, and frame 6 lands at 0.
                    if (self.frameCounter < 2) {
                        self.jumpHeight = (self.frameCounter + 1) * 5;
                    } else if (self.frameCounter != 2 && self.frameCounter != 3) {
                        if (self.frameCounter > 3) {
                            self.jumpHeight = 12 - (self.frameCounter - 3) * 5;
                        }
                    } else {
                        self.jumpHeight = 12;
                    }

                    // On landing in the boat, position snaps to home and stage 1 begins. The boat
                    // in GameScreen2.boats with the same id is marked inactive and becomes the
                    // mount; if there is none, onRespawn marks the actor dead.
                    if (self.frameCounter == 6) {
                        self.posX = self.homeX;
                        self.posY = self.homeY;
                        self.destX = self.posX;
                        self.destY = self.posY;
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        self.setSpeed(3, 3);

                        for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                            Boat boat;
                            if ((boat = (Boat)GameScreen2.boats.get(i)).id == self.id) {
                                boat.active = false;
                                self.mount = boat;
                                break;
                            }
                        }

                        if (self.mount == null) {
                            self.onRespawn();
                        }
                    }

                    self.facing = 2;
                    self.moveDirection = 2;
                }
            } else if (self.stage == 1) {
                // Once aboard, the actor waits 20 calls, heads 120 px to the right, and at 50
                // calls is marked dead.
                ++self.waitTicks;
                if (self.waitTicks == 20) {
                    self.setDestination(self.posX + 120, self.posY);
                }

                if (self.waitTicks == 50) {
                    self.onRespawn();
                }
            }
        } else if (this.castingFlag == 2) {
            if ((self = this).stage == 0) {
                if (self.state != 5) {
                    if (self.path == null) {
                        ++self.waitTicks;
                        // Mode 2 starts on the boat that enterMode placed 80 px left of home. It
                        // counts only while path is null, and hops off when within 72 of home or
                        // after 10 such calls.
                        if (Actor.distance(self.posX, self.posY, self.homeX, self.homeY) <= 72 || self.waitTicks >= 10) {
                            self.velX = 0;
                            // The hop moves straight down 6 per step. The boat goes to
                            // GameScreen2.addBoat and the mount reference is cleared.
                            self.velY = 6;
                            self.frameCounter = 0;
                            self.state = 5;
                            self.facing = 2;
                            self.moveDirection = 2;
                            if (self.mount != null) {
                                GameScreen2.addBoat(self.mount, true);
                                self.mount = null;
                            }
                        }
                    }
                } else {
                    // Landing is checked before the arc, so frame 5 ends the hop at height 0;
                    // frames 0 to 4 follow the 5, 10, 12, 12, 7 arc.
                    if (self.frameCounter == 5) {
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        // After landing the actor walks at speed 7 back to auxX/auxY, where it
                        // stood when enterMode ran.
                        self.setSpeed(7, 7);
                        self.setDestination(self.auxX, self.auxY);
                    } else if (self.frameCounter < 2) {
                        self.jumpHeight = (self.frameCounter + 1) * 5;
                    } else if (self.frameCounter != 2 && self.frameCounter != 3) {
                        if (self.frameCounter > 3) {
                            self.jumpHeight = 12 - (self.frameCounter - 3) * 5;
                        }
                    } else {
                        self.jumpHeight = 12;
                    }
                }
            } else if (self.stage == 1 && self.path == null && Actor.distance(self.posX, self.posY, self.auxX, self.auxY) <= 48) {
                // Once the path has ended within 48 of that point, the script ends and updateMove
                // handles the actor again.
                self.castingFlag = 0;
            }
        } else {
            // Mode 3 follows mode 1 with a 72 distance, a walk target below home rather than above
            // (see placeAtSpawn), and no destination reset on landing.
            if (this.castingFlag == 3) {
                if ((self = this).stage == 0) {
                    if (self.state != 5) {
                        ++self.waitTicks;
                        if (self.path == null && (Actor.distance(self.posX, self.posY, self.homeX, self.homeY) <= 72 || self.waitTicks > 40)) {
                            self.velX = (self.homeX - self.posX) / 6;
                            self.velY = (self.homeY - self.posY) / 6;
                            self.frameCounter = 0;
                            self.state = 5;
                            self.facing = 2;
                            self.moveDirection = 2;
                            self.waitTicks = 0;
                        }
                    } else {
                        if (self.frameCounter < 2) {
                            self.jumpHeight = (self.frameCounter + 1) * 5;
                        } else if (self.frameCounter != 2 && self.frameCounter != 3) {
                            // This test reads jumpHeight, not frameCounter: frames 4, 5 and 6 give
                            // 7, 2 and then 2 again because 2 is not above 3. The landing step
                            // resets it to 0, so the arc ends as in mode 1.
                            if (self.jumpHeight > 3) {
                                self.jumpHeight = 12 - (self.frameCounter - 3) * 5;
                            }
                        } else {
                            self.jumpHeight = 12;
                        }

                        if (self.frameCounter == 6) {
                            self.posX = self.homeX;
                            self.posY = self.homeY;
                            self.jumpHeight = 0;
                            self.state = 0;
                            self.velX = 0;
                            self.velY = 0;
                            self.stage = 1;
                            self.setSpeed(3, 3);

                            for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                                Boat boat;
                                if ((boat = (Boat)GameScreen2.boats.get(i)).id == self.id) {
                                    boat.active = false;
                                    self.mount = boat;
                                    break;
                                }
                            }

                            if (self.mount == null) {
                                self.onRespawn();
                            }
                        }

                        self.facing = 2;
                        self.moveDirection = 2;
                    }
                } else if (self.stage == 1) {
                    ++self.waitTicks;
                    if (self.waitTicks == 20) {
                        self.setDestination(self.posX + 120, self.posY);
                    }

                    if (self.waitTicks == 50) {
                        self.onRespawn();
                    }
                }
            } else if (this.castingFlag == 4) {
                if ((self = this).stage == 0) {
                    if (self.state != 5) {
                        // Mode 4 has no timeout: waitTicks is not counted, so the hop waits for
                        // the path to end within 48 of home.
                        if (self.path == null && Actor.distance(self.posX, self.posY, self.homeX, self.homeY) <= 48) {
                            self.velX = 0;
                            // The hop moves up 12 per step, where mode 2 moves down 6.
                            self.velY = -12;
                            self.frameCounter = 0;
                            self.state = 5;
                            self.facing = 2;
                            self.moveDirection = 2;
                            if (self.mount != null) {
                                GameScreen2.addBoat(self.mount, true);
                                self.mount = null;
                            }
                        }
                    } else {
                        if (self.frameCounter < 2) {
                            self.jumpHeight = (self.frameCounter + 1) * 5;
                        } else if (self.frameCounter != 2 && self.frameCounter != 3) {
                            if (self.jumpHeight > 3) {
                                self.jumpHeight = 12 - (self.frameCounter - 3) * 5;
                            }
                        } else {
                            self.jumpHeight = 12;
                        }

                        // Here the arc is set before the landing check, but frame 5 still ends the
                        // hop with jumpHeight reset to 0.
                        if (self.frameCounter == 5) {
                            self.jumpHeight = 0;
                            self.state = 0;
                            self.velX = 0;
                            self.velY = 0;
                            self.stage = 1;
                            self.setSpeed(7, 7);
                            self.setDestination(self.auxX, self.auxY);
                        }
                    }
                } else if (self.stage == 1 && self.path == null && Actor.distance(self.posX, self.posY, self.auxX, self.auxY) <= 48) {
                    self.castingFlag = 0;
                }
            }
        }

        // checkExpired reads this count of calls since the last enterMode.
        ++this.stateTimer;
    }

    /**
     * Starts a script with waitTicks, stage, path, home and stateTimer cleared. destX and destY
     * are used only by modes 2 and 4; any other mode just leaves the script state reset.
     */
    public final void enterMode(byte mode, int destX, int destY) {
        this.castingFlag = mode;
        this.waitTicks = 0;
        this.path = null;
        this.stage = 0;
        this.homeY = this.homeX = 0;
        this.stateTimer = 0;
        if (this.castingFlag == 1) {
            for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                Boat boat;
                if ((boat = (Boat)GameScreen2.boats.get(i)).id == this.id) {
                    // Home is the boat's position shifted by offsetX against its facing: a boat at
                    // (300, 200) with offsetX 20 gives (280, 200) for direction 2 and (320, 200)
                    // for any other direction.
                    this.homeX = boat.posX - (boat.moveDirection == 2 ? boat.offsetX : -boat.offsetX);
                    this.homeY = boat.posY;
                    break;
                }
            }

            // Home stays 0 when no boat has this id, or when the boat sits at x or y 0. The actor
            // is then marked dead and the script is cancelled.
            if (this.homeX == 0 || this.homeY == 0) {
                this.onRespawn();
                this.castingFlag = 0;
            } else {
                this.placeAtSpawn();
            }
        } else if (this.castingFlag == 2) {
            // The actor moves 80 px left of the landing spot on the same row and keeps its old
            // position in auxX/auxY for the walk back. It gets a new Boat as mount and is sent
            // toward home.
            this.homeX = destX;
            this.homeY = destY;
            this.auxX = this.posX;
            this.auxY = this.posY;
            this.posY = this.homeY;
            this.posX = this.homeX - 80;
            this.mount = new Boat(this.id, this.posX, this.posY, 0, (byte)this.facing);
            this.mount.setFrames(this.flagSprite, this.flagIcon);
            this.resetDestination();

            // The first boat in GameScreen2.boats with this id is removed; the new mount is not
            // added to that list here.
            for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                Boat boat;
                if ((boat = (Boat)GameScreen2.boats.get(i)).id == this.id) {
                    GameScreen2.boats.remove(boat);
                    break;
                }
            }

            // Sailing in uses speed 3 and bobSpeed 4; landing in updateState2 raises the speed to
            // 7.
            this.setSpeed(3, 3);
            this.bobSpeed = 4;
        } else if (this.castingFlag == 3) {
            for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                Boat boat;
                if ((boat = (Boat)GameScreen2.boats.get(i)).id == this.id) {
                    this.homeX = boat.posX - (boat.moveDirection == 2 ? boat.offsetX : -boat.offsetX);
                    this.homeY = boat.posY;
                    break;
                }
            }

            if (this.homeX == 0 || this.homeY == 0) {
                this.onRespawn();
                this.castingFlag = 0;
            } else {
                this.placeAtSpawn();
            }
        } else if (this.castingFlag == 4) {
            // The setup matches mode 2; only the hop direction and the distance rules in
            // updateState2 differ.
            this.homeX = destX;
            this.homeY = destY;
            this.auxX = this.posX;
            this.auxY = this.posY;
            this.posY = this.homeY;
            this.posX = this.homeX - 80;
            this.resetDestination();
            this.mount = new Boat(this.id, this.posX, this.posY, 0, (byte)this.facing);
            this.mount.setFrames(this.flagSprite, this.flagIcon);

            for(int i = 0; i < GameScreen2.boats.size(); ++i) {
                Boat boat;
                if ((boat = (Boat)GameScreen2.boats.get(i)).id == this.id) {
                    GameScreen2.boats.remove(boat);
                    break;
                }
            }

            this.setSpeed(3, 3);
            this.bobSpeed = 4;
        }

    }

    /**
     * Outside game mode 4, ends a mounted script once stateTimer passes 120, the 121st
     * updateState2 call since enterMode. Boarding modes 1 and 3 mark the actor dead; landing modes
     * 2 and 4 drop the mount and restore speed 7.
     */
    public final void checkExpired() {
        if (this.mount != null && Settings.gameMode != 4 && this.stateTimer > 120) {
            if (this.castingFlag != 1 && this.castingFlag != 3) {
                if (this.castingFlag == 2 || this.castingFlag == 4) {
                    this.setSpeed(7, 7);
                    this.mount = null;
                    this.stateTimer = 0;
                }
            } else {
                this.onRespawn();
            }

            // castingFlag is cleared whenever the time limit is hit, even if it was already 0 with
            // a mount set.
            this.castingFlag = 0;
        }

    }

    /**
     * Modes 2 and 4 use this to send the boat toward the landing spot.
     */
    public void resetDestination() {
        this.destX = this.homeX;
        this.destY = this.homeY;
    }

    /**
     * Only sets the dead flag; nothing here moves or resets the actor.
     */
    public void onRespawn() {
        this.dead = true;
    }

    /**
     * Walk target next to the boat: 24 px left of home and 12 px above for mode 1, or below for
     * mode 3. E.g. home (280, 200) gives (256, 188) or (256, 212). Other modes leave the
     * destination alone.
     */
    public void placeAtSpawn() {
        if (this.castingFlag == 1) {
            this.destX = this.homeX - 24;
            this.destY = this.homeY - 12;
        } else if (this.castingFlag == 3) {
            this.destX = this.homeX - 24;
            this.destY = this.homeY + 12;
        }
    }

    /**
     * Sets only the target point; path and velocity are left to the movement code.
     */
    public void setDestination(int x, int y) {
        this.destX = x;
        this.destY = y;
    }

    /**
     * Offers GameScreen2.targetActionItem only on maps where isPeaceful is true, and null
     * otherwise.
     */
    public final MenuItem getMenuItem() {
        return Client.map.isPeaceful() ? GameScreen2.targetActionItem : null;
    }

}
