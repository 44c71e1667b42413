/*
 * Each message constant carries a fixed int code, and the constants are declared in ascending code
 * order. Codes are grouped in blocks by purpose, so related keys sit at regular offsets from one
 * another. Some codes are skipped, so a key has to be found by its code field, not by ordinal().
 * all() returns the constants as a new array in declaration order.
 */
package adventure.command;

public enum MessageKey
{
    /**
     * Ten grammar keys with codes 0 to 9.
     */
    GrammarA(0),
    GrammarAn(1),
    GrammarSome(2),
    GrammarSeveral(3),
    GrammarNothing(4),
    GrammarCustom1(5),
    GrammarCustom2(6),
    GrammarCustom3(7),
    GrammarCustom4(8),
    GrammarCustom5(9),

    /**
     * Twelve verb defaults at codes 10 to 21, in the order Take, Drop, Examine, Enter, Exit, Open,
     * Close, Use, Lock, Unlock, Move, Climb. The next two blocks repeat that order at +12 and +24,
     * so NonFixedItemOpenDefault 15 matches FixedItemOpenDefault 27 and CommandOpen 39.
     */
    NonFixedItemTakeDefault(10),
    NonFixedItemDropDefault(11),
    NonFixedItemExamineDefault(12),
    NonFixedItemEnterDefault(13),
    NonFixedItemExitDefault(14),
    NonFixedItemOpenDefault(15),
    NonFixedItemCloseDefault(16),
    NonFixedItemUseDefault(17),
    NonFixedItemLockDefault(18),
    NonFixedItemUnlockDefault(19),
    NonFixedItemMoveDefault(20),
    NonFixedItemClimbDefault(21),

    FixedItemTakeDefault(22),
    FixedItemDropDefault(23),
    FixedItemExamineDefault(24),
    FixedItemEnterDefault(25),
    FixedItemExitDefault(26),
    FixedItemOpenDefault(27),
    FixedItemCloseDefault(28),
    FixedItemUseDefault(29),
    FixedItemLockDefault(30),
    FixedItemUnlockDefault(31),
    FixedItemMoveDefault(32),
    FixedItemClimbDefault(33),

    /**
     * Exit is fifth in these blocks, but VerbType.Exit has code 10. Adding a VerbType code to a
     * block base therefore misses: 9 plus VerbType.Open 5 gives 14, which is
     * NonFixedItemExitDefault, not the Open key at 15.
     */
    CommandTake(34),
    CommandDrop(35),
    CommandExamine(36),
    CommandEnter(37),
    CommandExit(38),
    CommandOpen(39),
    CommandClose(40),
    CommandUse(41),
    CommandLock(42),
    CommandUnlock(43),
    CommandMove(44),
    CommandClimb(45),

    /**
     * TakeDoorError is the last key whose code equals its ordinal (46). Skipping 47 gives
     * InvalidCommandError ordinal 47 but code 48, and all later keys have codes above their
     * ordinals.
     */
    TakeDoorError(46),
    //47 is unused
    InvalidCommandError(48),
    /**
     * Codes 47 and 50 are unassigned, so this block of four keys uses 46, 48, 49 and 51.
     */
    CommandOnJoinerFull(49),
    //50 is unused
    CommandPromptLongText(51),

    /**
     * The replies from 52 to 66 have no gaps.
     */
    KeyTakeResponse(52),
    DirectionBlockedError(53),
    MultipleMatchMain(54),
    MultipleMatchAdditionalItem(55),
    UseMissingObjectError(56),
    NoHintAvailable(57),
    UnknownItemActionError(58),
    NoEffectError(59),
    UseItemOnSelfError(60),
    UseKeyRingOnDoorError(61),
    CarryingTooMuchError(62),
    AlreadyCarryingError(63),
    AlreadyDroppedError(64),
    ExamineKeyMessage(65),
    NoSenseError(66),

    /**
     * The door replies fill 67 to 84 with no gaps; more door keys come much later, at 306 to 316.
     */
    StandardDoorExamine(67),
    EnterDoorError(68),
    OpenDoorAlreadyOpen(69),
    DoorNowOpen(70),
    OpenDoorLockedError(71),
    OpenDoorStuckError(72),
    DoorNowClosed(73),
    CloseDoorAlreadyClosedError(74),
    CloseDoorLockedError(75),
    CloseDoorStuckError(76),
    CantLockDoorError(77),
    LockDoorAlreadyLockedError(78),
    LockDoorNowLocked(79),
    UnlockDoorIsntLockedError(80),
    UnlockDoorNowUnlocked(81),
    NoKeyThatFitsError(82),
    NoLockOnDoorError(83),
    MoveDoorError(84),

    ExpertModeMessage(85),
    YouSeePrefix(86),
    VisibleDoorsMessage(87),
    VisibleOpenDoor(88),
    VisibleClosedDoor(89),
    VisibleExitsMessage(90),
    NothingOfInterest(91),
    ExitVehicleMessage(92),

    /**
     * Single words at 93 to 100, with 95 and 98 unassigned.
     */
    SingleWordKey(93),
    SingleWordKeys(94),
    //95 is unused
    SingleWordOn(96),
    SingleWordHint(97),
    //98 is unused
    SingleWordAnd(99),
    SingleWordDoor(100),

    /**
     * These six keys follow Direction's order North, South, East, West, Up, Down, so each code is
     * 100 plus the Direction code; for example, East 3 gives 103.
     */
    VisibleDoorNorth(101),
    VisibleDoorSouth(102),
    VisibleDoorEast(103),
    VisibleDoorWest(104),
    VisibleDoorUp(105),
    VisibleDoorDown(106),
    SingleWordNone(107),

    /**
     * The same direction order, here at 107 plus the Direction code; for example, Up 5 gives 112.
     */
    VisibleExitNorth(108),
    VisibleExitSouth(109),
    VisibleExitEast(110),
    VisibleExitWest(111),
    VisibleExitUp(112),
    VisibleExitDown(113),
    SingleWordLook(114),

    /**
     * Door state words, 115 to 119.
     */
    DoorButtonText(115),
    SingleWordOpen(116),
    SingleWordClosed(117),
    SingleWordLocked(118),
    SingleWordStuck(119),

    /**
     * App and menu keys run with no gaps from 120 to 132.
     */
    AppTitle(120),
    AppCopyright(121),
    AppVersionPrefix(122),

    MenuItemContinue(123),
    MenuItemNewGame(124),
    MenuPayWhatItsWorth(125),
    MenuAbout(126),
    MenuOtherGames(127),
    MenuItemQandA(128),
    MenuCredits(129),

    MenuFacebookLinkText(130),
    MenuInstagramLinkText(131),

    AndroidLicenseText(132),

    /**
     * Codes 133 to 135 are unassigned, so CreditsTitle follows AndroidLicenseText at 136.
     */
    CreditsTitle(136),
    CreditsText(137),

    NavigationBack(138),
    NavigationContinue(139),
    TapHereToContinueText(140),

    RateMePrompt(141),
    CouldNotReachMarketToRate(142),

    AutoSavingGameResponse(143),

    PayNothingSingleWord(144),
    PayWhatItsWorthTitle(145),
    PayWhatItsWorthIntroduction(146),
    PayNothingResponse(147),
    PayNoPriceConnectionError(148),
    PayAlreadyPurchasedResponse(149),
    PayAlreadyPurchasedThatItemResponse(150),
    PayRetryConnectionSingleWord(151),
    NoMapAvailableResponse(152),

    DialogCancel(153),
    DialogYes(154),
    OptionFontSizeText(155),
    OptionFontStyle(156),
    OptionsExpertMode(157),
    DialogNewGameText(158),
    SingleWordOK(159),

    OnlyAutoSaveFileLoadFailedMessage(160),
    BothSaveFilesFailedMessage(161),

    /**
     * This key jumps from 161 to 169, leaving 162 to 168 unassigned.
     */
    MenuTitleAbout(169),

    /**
     * Codes 170 to 184 are unassigned before this block of three.
     */
    EmailOtherQuestionButtonText(185),
    QuestionsEmailAddress(186),
    EmailNoClientError(187),

    /**
     * After codes 188 to 190 are skipped, a heading and an intro come first. Then come triples of
     * heading, button text and answer. Question n's heading is 193 + 3n and its answer is 195 +
     * 3n, for example Question7Heading 214 and Question7Answer 216.
     */
    QandAHeading(191),
    QandAIntroText(192),
    AuthorsStoryHeading(193),
    AuthorsStoryButtonText(194),
    AuthorsStoryAnswer(195),
    Question1Heading(196),
    Question1ButtonText(197),
    Question1Answer(198),
    Question2Heading(199),
    Question2ButtonText(200),
    Question2Answer(201),
    Question3Heading(202),
    Question3ButtonText(203),
    Question3Answer(204),
    Question4Heading(205),
    Question4ButtonText(206),
    Question4Answer(207),
    Question5Heading(208),
    Question5ButtonText(209),
    Question5Answer(210),
    Question6Heading(211),
    Question6ButtonText(212),
    Question6Answer(213),
    Question7Heading(214),
    Question7ButtonText(215),
    Question7Answer(216),

    /**
     * Codes skip from 216 to 226. The description keys then run from 226 to 255 with no gaps.
     */
    ExecuteButtonDescription(226),
    MapButtonDescription(227),
    OptionsButtonDescription(228),
    MainMenuButtonDescription(229),
    TitleButtonDescription(230),
    ExpertButtonDescription(231),
    FontStyleButtonDescription(232),
    FontSizeSliderDescription(233),
    MapViewDescription(234),

    RateNowDescription(235),
    RemindMeDescription(236),
    NeverRemindMeDescription(237),
    PaySelectedAmountDescription(238),

    ActionScrollViewDescription(239),
    MainItemsScrollViewDescription(240),
    UseItemsScrollViewDescription(241),
    /**
     * The joystick movement keys also follow Direction order, so each code is 241 plus the
     * Direction code: North gives 242 and Down gives 247.
     */
    JoystickGoNorthDescription(242),
    JoystickGoSouthDescription(243),
    JoystickGoEastDescription(244),
    JoystickGoWestDescription(245),
    JoystickGoUpDescription(246),
    JoystickGoDownDescription(247),
    JoystickLookAroundDescription(248),
    JoystickNeedAHintDescription(249),

    OptionsBackgroundDescription(250),
    WalkthroughBackgroundDescription(251),
    WalkthroughShowAllDescription(252),
    WalkthroughShowUnfinishedDescription(253),
    WalkthroughItemsDescription(254),
    SplashScreenImageDescription(255),

    /**
     * Codes 256 to 297 are unassigned, so this key stands alone at 298.
     */
    MainGameDescription(298),

    /**
     * Two link keys at 304 and 305, after 299 to 303 are skipped.
     */
    FacebookLinkURL(304),
    InstagramLinkURL(305),

    /**
     * The later door keys run from 306 to 316 and close the enum.
     */
    DoorUnlockDoorWithoutAKeyResponse(306),
    DoorLockDoorWithoutAKeyResponse(307),

    DoorOpenDoorWithLockExamineDefaultResponse(308),
    DoorClosedDoorWithLockExamineDefaultResponse(309),

    DoorOpenDoorWithoutLockExamineDefaultResponse(310),
    DoorClosedDoorWithoutLockExamineDefaultResponse(311),

    DoorLockedDoorExamineDefaultResponse(312),
    DoorStuckClosedDoorExamineDefaultResponse(313),
    DoorStuckOpenDoorExamineDefaultResponse(314),

    DoorStuckOpenCloseErrorResponse(315),
    DoorStuckClosedOpenErrorResponse(316);

    /**
     * The code identifies a key; it matches ordinal() only up to TakeDoorError.
     */
    public final int code;

    MessageKey(int code)
    {
        this.code = code;
    }

    /**
     * Builds a new array on each call, so a caller may change the result without affecting any
     * other caller.
     */
    public static MessageKey[] all()
    {
        // Lists all the constants in declaration order, so the codes ascend through the array.
        return new MessageKey[] { GrammarA, GrammarAn, GrammarSome, GrammarSeveral, GrammarNothing, GrammarCustom1, GrammarCustom2, GrammarCustom3, GrammarCustom4, GrammarCustom5,
                NonFixedItemTakeDefault, NonFixedItemDropDefault, NonFixedItemExamineDefault, NonFixedItemEnterDefault, NonFixedItemExitDefault, NonFixedItemOpenDefault,
                NonFixedItemCloseDefault, NonFixedItemUseDefault, NonFixedItemLockDefault, NonFixedItemUnlockDefault, NonFixedItemMoveDefault, NonFixedItemClimbDefault,
                FixedItemTakeDefault, FixedItemDropDefault, FixedItemExamineDefault, FixedItemEnterDefault, FixedItemExitDefault, FixedItemOpenDefault,
                FixedItemCloseDefault, FixedItemUseDefault, FixedItemLockDefault, FixedItemUnlockDefault, FixedItemMoveDefault, FixedItemClimbDefault, CommandTake, CommandDrop,
                CommandExamine, CommandEnter, CommandExit, CommandOpen, CommandClose, CommandUse, CommandLock, CommandUnlock, CommandMove, CommandClimb, TakeDoorError,
                InvalidCommandError, CommandOnJoinerFull, CommandPromptLongText, KeyTakeResponse, DirectionBlockedError, MultipleMatchMain, MultipleMatchAdditionalItem,
                UseMissingObjectError, NoHintAvailable, UnknownItemActionError, NoEffectError, UseItemOnSelfError, UseKeyRingOnDoorError, CarryingTooMuchError,
                AlreadyCarryingError, AlreadyDroppedError, ExamineKeyMessage, NoSenseError,
                StandardDoorExamine, EnterDoorError, OpenDoorAlreadyOpen, DoorNowOpen, OpenDoorLockedError, OpenDoorStuckError, DoorNowClosed, CloseDoorAlreadyClosedError,
                CloseDoorLockedError, CloseDoorStuckError, CantLockDoorError, LockDoorAlreadyLockedError, LockDoorNowLocked, UnlockDoorIsntLockedError, UnlockDoorNowUnlocked,
                NoKeyThatFitsError, NoLockOnDoorError, MoveDoorError,
                ExpertModeMessage, YouSeePrefix, VisibleDoorsMessage, VisibleOpenDoor, VisibleClosedDoor, VisibleExitsMessage, NothingOfInterest, ExitVehicleMessage,
                SingleWordKey, SingleWordKeys, SingleWordOn, SingleWordHint, SingleWordAnd, SingleWordDoor,
                VisibleDoorNorth, VisibleDoorSouth, VisibleDoorEast, VisibleDoorWest, VisibleDoorUp, VisibleDoorDown, SingleWordNone,
                VisibleExitNorth, VisibleExitSouth, VisibleExitEast, VisibleExitWest, VisibleExitUp, VisibleExitDown, SingleWordLook,
                DoorButtonText, SingleWordOpen, SingleWordClosed, SingleWordLocked, SingleWordStuck,
                AppTitle, AppCopyright, AppVersionPrefix,
                MenuItemContinue, MenuItemNewGame, MenuPayWhatItsWorth, MenuAbout, MenuOtherGames, MenuItemQandA, MenuCredits,
                MenuFacebookLinkText, MenuInstagramLinkText, AndroidLicenseText, CreditsTitle, CreditsText,
                NavigationBack, NavigationContinue, TapHereToContinueText,
                RateMePrompt, CouldNotReachMarketToRate,
                AutoSavingGameResponse,
                PayNothingSingleWord, PayWhatItsWorthTitle, PayWhatItsWorthIntroduction, PayNothingResponse, PayNoPriceConnectionError,
                PayAlreadyPurchasedResponse, PayAlreadyPurchasedThatItemResponse, PayRetryConnectionSingleWord, NoMapAvailableResponse,
                DialogCancel, DialogYes, OptionFontSizeText, OptionFontStyle, OptionsExpertMode, DialogNewGameText, SingleWordOK,
                OnlyAutoSaveFileLoadFailedMessage, BothSaveFilesFailedMessage, MenuTitleAbout,
                EmailOtherQuestionButtonText, QuestionsEmailAddress, EmailNoClientError,
                QandAHeading, QandAIntroText, AuthorsStoryHeading, AuthorsStoryButtonText, AuthorsStoryAnswer,
                Question1Heading, Question1ButtonText, Question1Answer, Question2Heading, Question2ButtonText,
                Question2Answer, Question3Heading, Question3ButtonText, Question3Answer, Question4Heading,
                Question4ButtonText, Question4Answer, Question5Heading, Question5ButtonText, Question5Answer,
                Question6Heading, Question6ButtonText, Question6Answer, Question7Heading, Question7ButtonText, Question7Answer,
                ExecuteButtonDescription, MapButtonDescription, OptionsButtonDescription, MainMenuButtonDescription, TitleButtonDescription, ExpertButtonDescription,
                FontStyleButtonDescription, FontSizeSliderDescription, MapViewDescription, RateNowDescription, RemindMeDescription, NeverRemindMeDescription,
                PaySelectedAmountDescription, ActionScrollViewDescription, MainItemsScrollViewDescription, UseItemsScrollViewDescription,
                JoystickGoNorthDescription, JoystickGoSouthDescription, JoystickGoEastDescription, JoystickGoWestDescription, JoystickGoUpDescription, JoystickGoDownDescription,
                JoystickLookAroundDescription, JoystickNeedAHintDescription, OptionsBackgroundDescription, WalkthroughBackgroundDescription,
                WalkthroughShowAllDescription, WalkthroughShowUnfinishedDescription, WalkthroughItemsDescription, SplashScreenImageDescription, MainGameDescription,
                FacebookLinkURL, InstagramLinkURL,
                DoorUnlockDoorWithoutAKeyResponse, DoorLockDoorWithoutAKeyResponse, DoorOpenDoorWithLockExamineDefaultResponse, DoorClosedDoorWithLockExamineDefaultResponse,
                DoorOpenDoorWithoutLockExamineDefaultResponse, DoorClosedDoorWithoutLockExamineDefaultResponse, DoorLockedDoorExamineDefaultResponse,
                DoorStuckClosedDoorExamineDefaultResponse, DoorStuckOpenDoorExamineDefaultResponse, DoorStuckOpenCloseErrorResponse, DoorStuckClosedOpenErrorResponse
        };
    }
}
