/*
 * Runs a list of typed operations against a shared WorldState, changing item listings, room
 * choices, actor exits, link endpoints and flags, and possibly running other ScriptBlocks from
 * state.scripts recursively. run marks the block started, tells every listener, then walks the
 * operations in order. A check or branch that selects a script or code 10001 stops all later
 * operations in this block. Nested runs share the same WorldState, so their jumps write
 * state.programCounter directly, and their non-zero result and exit code replace this block's own.
 * The returned value is the latest jump offset, or 0 when nothing set one.
 */
package adventure.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.EnumCodes;

public final class ScriptBlock {
    /**
     * TypedValue operations, executed in list order by run; each one's kind decides which concrete
     * class it is cast to.
     */
    public final ArrayList operations;
    /**
     * Copied into exitCode at the start of each run, so it is the exit code unless a nested script
     * overrides it.
     */
    public int startPosition;
    public boolean finished;
    /**
     * Set by run and read by checks and branches: a selected script that is started but not
     * finished is not run again.
     */
    public boolean started;
    public int exitCode;
    /**
     * Passed to listeners as the argument of event 2 when run starts.
     */
    public int kind = 0;

    public ScriptBlock(ArrayList operations) {
        this.operations = operations;
        this.finished = false;
        this.started = false;
        this.exitCode = 0;
    }

    /**
     * Executes the operations once and returns the jump offset chosen while doing so; calls run on
     * other blocks for checks, branches and direct calls.
     */
    public final int run(WorldState state) {
        exitCode = startPosition;
        started = true;
        // Listeners hear event 2 before any operation runs, so they see the block start even if
        // the first operation stops it.
        for (int i = 0; i < state.listeners.size(); i++) {
            ((Listener) state.listeners.get(i)).onEvent(2, kind);
        }
        // Last non-zero jump offset: set by Jump and LoopJump and by a nested run that returns
        // non-zero; a nested 0 leaves it unchanged.
        int jumpTo = 0;
        // Set once a branch ends this block; every later operation is then ignored.
        boolean branchTaken = false;
        // Once true, later checks and branches are skipped; code 10000 resets it to false.
        boolean skipRemaining = false;
        // Holds the first value of the item touched by the most recent plain count operation; 0 if
        // none has run yet.
        int loopBound = 0; 
        Iterator iterator = operations.iterator();
        while (iterator.hasNext()) {
            TypedValue operation = (TypedValue) iterator.next();
            if (branchTaken) continue;
            // The switch below relies on ordinal mapping each operation's kind into 0..11; an
            // unmapped kind matches no case and the operation is silently ignored.
            int opType = EnumCodes.ordinal(operation.kind());
            switch (opType) {
                case 0: { 
                    CountPair pair = (CountPair) operation;
                    // Worked example: item A with first value 7 gets op (A, 12), so loopBound
                    // becomes 7 and 12 is added to A; a later op (B, 9993) then adds 7 to B.
                    ListingState listing = (ListingState) state.items.get(pair.count);
                    int val = pair.limit;
                    if (val == 9993) {
                        listing.add(loopBound);
                    } else {
                        // Read before add, so loopBound holds the value the item had before this
                        // operation.
                        loopBound = listing.getFirst();
                        if (val == 9999) {
                            // 9999 stores the current playerKey rather than a literal value.
                            listing.add(state.playerKey);
                        } else {
                            listing.add(val);
                            // Only these two values trigger listener event 3 with the listing's
                            // position.
                            if (val == 9998 || val == 9997) {
                                for (int j = 0; j < state.listeners.size(); j++) {
                                    ((Listener) state.listeners.get(j)).onEvent(3, listing.position);
                                }
                            }
                        }
                    }
                    break;
                }

                case 1: { 
                    SingleNumber single = (SingleNumber) operation;
                    Room room = (Room) state.containers.get(single.number);
                    // Replaces the list rather than clearing it, so any other holder of the old
                    // list keeps its contents.
                    room.choices = new ArrayList<>();
                    break;
                }

                case 2: { 
                    ItemReference ref = (ItemReference) operation;
                    Room room = (Room) state.containers.get(ref.itemId);
                    // The contains check keeps each target at most once in the choice list.
                    if (!room.choices.contains(ref.targetId)) {
                        List options = room.choices;
                        options.add(ref.targetId);
                        room.choices = options;
                    }
                    break;
                }

                case 3: { 
                    // Every item listing whose first value equals index receives offset before the
                    // jump is recorded.
                    for (int i = 0; i < state.items.size(); i++) {
                        int key = state.items.keyAt(i);
                        ListingState itemInstance = (ListingState) state.items.get(key);
                        if (itemInstance.getFirst() == ((LoopJump) operation).index) {
                            itemInstance.add(((LoopJump) operation).offset);
                        }
                    }
                    // Writes the counter in the shared state at once, so a later Jump in the same
                    // block overrides it.
                    state.programCounter = ((LoopJump) operation).index;
                    jumpTo = ((LoopJump) operation).offset;
                    break;
                }

                case 4: { 
                    state.programCounter = ((Jump) operation).index;
                    jumpTo = ((Jump) operation).offset;
                    break;
                }

                case 5: { 
                    ObjectPair pair = (ObjectPair) operation;
                    GameState obj = (GameState) state.links.get(pair.first);
                    // pair.first must be a key in links, since a missing key gives null here.
                    obj.level = pair.second;
                    break;
                }

                case 6: { 
                    NumberPair pair = (NumberPair) operation;
                    // Like case 0's plain path, but applied to every listing whose first value
                    // equals low rather than to one keyed item.
                    for (int i = 0; i < state.items.size(); i++) {
                        int key = state.items.keyAt(i);
                        ListingState itemInstance = (ListingState) state.items.get(key);
                        if (itemInstance.getFirst() == pair.low) {
                            int val = pair.high;
                            itemInstance.add(val);
                            if (val == 9998 || val == 9997) {
                                for (int j = 0; j < state.listeners.size(); j++) {
                                    ((Listener) state.listeners.get(j)).onEvent(3, itemInstance.position);
                                }
                            }
                        }
                    }
                    break;
                }

                case 7: { 
                    ActorPropertySet propSet = (ActorPropertySet) operation;
                    Actor actor = (Actor) state.actors.get(propSet.actorId);
                    // Stays 0 for a property outside the six directions, which leaves every link
                    // untouched below.
                    int oldValue = 0;
                    int val = propSet.value;
                    switch (propSet.property) {
                        case North: oldValue = actor.northExit; actor.northExit = val; break;
                        case South: oldValue = actor.southExit; actor.southExit = val; break;
                        case East:  oldValue = actor.eastExit;  actor.eastExit  = val; break;
                        case West:  oldValue = actor.westExit;  actor.westExit  = val; break;
                        case Up:    oldValue = actor.upExit;    actor.upExit    = val; break;
                        case Down:  oldValue = actor.downExit;  actor.downExit  = val; break;
                        default: break;
                    }
                    // Links that joined this actor to the old exit are repointed to the new one.
                    // Example: actor 3, north changed from 5 to 8; a link with roomIndex 5 and
                    // itemIndex 3 gets roomIndex 8. An old value of 0 or an unchanged value moves
                    // nothing.
                    for (int i = 0; i < state.links.size(); i++) {
                        int key = state.links.keyAt(i);
                        GameState linkState = (GameState) state.links.get(key);
                        if (oldValue != 0) {
                            int roomIdx = actor.id;
                            if (oldValue != val) {
                                // Only one end per link is changed, roomIndex first; the else
                                // keeps a link matching both ways from being changed twice.
                                if (linkState.roomIndex == oldValue && linkState.itemIndex == roomIdx) {
                                    linkState.roomIndex = val;
                                } else if (linkState.itemIndex == oldValue && linkState.roomIndex == roomIdx) {
                                    linkState.itemIndex = val;
                                }
                            }
                        }
                    }
                    break;
                }

                case 8: { 
                    if (skipRemaining) break;
                    ItemCheck check = (ItemCheck) operation;
                    ListingState primaryItem = (ListingState) state.items.get(check.itemId);
                    // secondItemId 0 means a single-item check.
                    ListingState secondaryItem = null;
                    if (check.secondItemId != 0) {
                        secondaryItem = (ListingState) state.items.get(check.secondItemId);
                    }
                    int expectedFirst = check.expected;
                    boolean primaryMatch = false;
                    if (secondaryItem == null) {
                        primaryMatch = primaryItem.getFirst() == expectedFirst;
                    } else {
                        primaryMatch = (primaryItem.getFirst() == expectedFirst)
                            && (secondaryItem.getFirst() == check.secondExpected);
                    }
                    int elseIndex = check.elseIndex;
                    ScriptBlock thenScript = null;
                    // 10000 and 10001 are control codes, not script indices, so no lookup is made
                    // for them.
                    if (check.thenIndex != 10000 && check.thenIndex != 10001) {
                        thenScript = (ScriptBlock) state.scripts.get(check.thenIndex);
                    }
                    ScriptBlock elseScript = null;
                    if (elseIndex != 10000 && elseIndex != 10001) {
                        elseScript = (ScriptBlock) state.scripts.get(elseIndex);
                    }
                    // Despite its name this flags whichever selected branch, then or else, has a
                    // started but unfinished script; the check then does nothing.
                    boolean elseRunning = false;
                    if (primaryMatch) {
                        if (thenScript != null && !thenScript.finished && thenScript.started) {
                            elseRunning = true;
                        }
                    }
                    if (!primaryMatch && elseScript != null && !elseScript.finished && elseScript.started) {
                        elseRunning = true;
                    }
                    if (primaryMatch && !elseRunning) {
                        int thenIndex = check.thenIndex;
                        // thenIndex 0 means no then branch, so a match does nothing and later
                        // operations still run.
                        if (thenIndex == 0) break;
                        switch (thenIndex) {
                            // 10000 keeps later checks active; 10001 ends the block without
                            // running a script.
                            case 10000: skipRemaining = false; break;
                            case 10001: skipRemaining = true; branchTaken = true; break;
                            default: {
                                // An index with no stored script still counts as taken: jumpTo
                                // stays as it was, and the rest of the block is skipped.
                                int jumpAmount = thenScript != null ? thenScript.run(state) : 0;
                                if (jumpAmount != 0) jumpTo = jumpAmount;
                                if (thenScript != null) exitCode = thenScript.exitCode;
                                skipRemaining = true;
                                branchTaken = true;
                                break;
                            }
                        }
                    } else if (!elseRunning && elseIndex != 0) {
                        // Reached only on a mismatch with no running else script and a non-zero
                        // elseIndex; codes work as in the then branch.
                        switch (elseIndex) {
                            case 10000: skipRemaining = false; break;
                            case 10001: skipRemaining = true; branchTaken = true; break;
                            default: {
                                int jumpAmount = elseScript != null ? elseScript.run(state) : 0;
                                if (jumpAmount != 0) jumpTo = jumpAmount;
                                if (elseScript != null) exitCode = elseScript.exitCode;
                                skipRemaining = true;
                                branchTaken = true;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 9: { 
                    BooleanOption boolOp = (BooleanOption) operation;
                    Actor actor = (Actor) state.actors.get(boolOp.optionId);
                    // Sets the actor flag that case 11 tests.
                    actor.seen = boolOp.status;
                    break;
                }

                case 10: { 
                    SingleTarget singleTarget = (SingleTarget) operation;
                    int targetIndex = singleTarget.target;
                    // Unconditional call: unlike checks it does not stop later operations, and a
                    // missing script is ignored.
                    ScriptBlock block = (ScriptBlock) state.scripts.get(targetIndex);
                    int jumpAmount = block != null ? block.run(state) : 0;
                    if (jumpAmount != 0) jumpTo = jumpAmount;
                    if (block != null) exitCode = block.exitCode;
                    break;
                }

                case 11: { 
                    // Same branching rules as case 8, using the room's seen flag as the
                    // condition.
                    if (skipRemaining) break;
                    Branch branch = (Branch) operation;
                    Actor actor = (Actor) state.actors.get(branch.actorId);
                    // seen true selects the then branch, false the else branch.
                    boolean open = actor.seen;
                    int thenIdx = branch.thenIndex;
                    ScriptBlock thenScript = (thenIdx == 10000 || thenIdx == 10001) ? null
                        : (ScriptBlock) state.scripts.get(thenIdx);
                    int elseIdx = branch.elseIndex;
                    ScriptBlock elseScript = (elseIdx == 10000 || elseIdx == 10001) ? null
                        : (ScriptBlock) state.scripts.get(elseIdx);
                    boolean branchRunning = false;
                    if (open && thenScript != null && !thenScript.finished && thenScript.started) {
                        branchRunning = true;
                    }
                    if (!open && elseScript != null && !elseScript.finished && elseScript.started) {
                        branchRunning = true;
                    }
                    if (open && !branchRunning) {
                        int thenIndex = branch.thenIndex;
                        if (thenIndex == 0) break;
                        switch (thenIndex) {
                            case 10000: skipRemaining = false; break;
                            case 10001: skipRemaining = true; branchTaken = true; break;
                            default: {
                                int jumpAmount = thenScript != null ? thenScript.run(state) : 0;
                                if (jumpAmount != 0) jumpTo = jumpAmount;
                                if (thenScript != null) exitCode = thenScript.exitCode;
                                skipRemaining = true;
                                branchTaken = true;
                                break;
                            }
                        }
                    } else if (!branchRunning && branch.elseIndex != 0) {
                        int elseIndex = branch.elseIndex;
                        switch (elseIndex) {
                            case 10000: skipRemaining = false; break;
                            case 10001: skipRemaining = true; branchTaken = true; break;
                            default: {
                                int jumpAmount = elseScript != null ? elseScript.run(state) : 0;
                                if (jumpAmount != 0) jumpTo = jumpAmount;
                                if (elseScript != null) exitCode = elseScript.exitCode;
                                skipRemaining = true;
                                branchTaken = true;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // 0 when neither a jump nor a nested run set a value.
        return jumpTo;
    }

}
