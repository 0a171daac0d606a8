/*
 * Pins the rules that the parsers' money rests on. ChoiceCounter and BetValidator are called
 * directly for pass modes and per-play caps, and the parsers' totals or refusal codes are checked
 * through ParserJobsTest's money and refused. Each bet costs 2, so a money of 8 means four bets.
 */
package com.jalvatia.plugin;

import static com.jalvatia.plugin.ParserJobsTest.money;
import static com.jalvatia.plugin.ParserJobsTest.refused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalvatia.plugin.bet.BetValidator;
import com.jalvatia.plugin.bet2.ChoiceCounter;
import com.jalvatia.plugin.helper.CodeFormatException;

import org.junit.Test;

/**
 * The rules the counts rest on: what each pass mode holds, banker (dan) and drag (tuo), and the
 * per-play match caps.
 */
public class BetRulesTest {

    /**
     * Returns passCount, countChoices for the mode, and countChoices with 5 for the mode; an
     * unknown mode gives -1 in all three.
     */
    private static int[] jingcai(String passMode) {
        return new int[] {ChoiceCounter.passCount(passMode), ChoiceCounter.countChoices(passMode),
                ChoiceCounter.countChoices(5, passMode)};
    }

    @Test
    public void jingcaiPassModesGiveMatchesAndBetSizes() throws Exception {
        assertArrayEquals(new int[] {3, 3, 3}, jingcai("3*1"));
        assertArrayEquals(new int[] {4, 3, 3}, jingcai("4*4"));
        assertArrayEquals(new int[] {5, 2, 2}, jingcai("5*10"));
        assertArrayEquals(new int[] {7, 5, 5}, jingcai("7*21"));
        assertArrayEquals(new int[] {8, 2, 8}, jingcai("8*247"));
        assertArrayEquals(new int[] {-1, -1, -1}, jingcai("3*5"));
        // 4*6 is the six 2-match bets of the 4 matches, 3*4 the three pairs and the triple
        assertEquals(12, money(new FootballSpfParser(), "SPF|1=3,2=3,3=3,4=3|4*6"));
        // Three pairs plus one triple make 4 bets, 4 × 2 = 8.
        assertEquals(8, money(new BasketballSfParser(), "SF|1=3,2=3,3=3|3*4"));
        // 3*5 is not a known mode, so the parser refuses it with code 3.
        assertEquals(3, refused(new FootballSpfParser(), "SPF|1=3,2=3,3=3|3*5"));
    }

    @Test
    public void beijingPassModesSpanTheirRange() throws Exception {
        // "4*11" must not be read as "4*1": 6 pairs + 4 triples + 1 four-match bet
        assertEquals(22, money(new BqcParser(), "BQC|1=3-3,2=3-3,3=3-3,4=3-3|4*11"));
        // For "4*11", parseMultiple gives 2 and parseFoldCount gives 4.
        assertEquals(2, BetValidator.parseMultiple("4*11"));
        assertEquals(4, BetValidator.parseFoldCount("4*11"));
    }

    @Test
    public void bankersAreInEveryBet() throws Exception {
        // dan 1 (two picks) with each tuo match
        assertEquals(8, money(new FootballSpfParser(), "SPF|1=3/1$2=0,3=3|2*1"));
        // Three bankers cannot fit a 2-match pass, so the code is refused with 3, as is a 3*1 pass
        // over only 2 matches.
        assertEquals(3, refused(new FootballSpfParser(), "SPF|1=3,2=3,3=3$4=3|2*1"));
        assertEquals(3, refused(new SfcCodeParser(), "SFC|1=01$2=02|3*1"));
        // same match as dan and tuo
        assertEquals(3, refused(new BasketballMixedParser(), "HH|1>SF=3$1>SF=0,2>SF=3|2*1"));
    }

    @Test
    public void beijingBankerToleranceLetsBetsDropBankers() throws Exception {
        String code = "BQC|1=3-3,2=3-3$3=3-3,4=3-3|3*1";
        // With both bankers kept, each bet takes one of the two drags: 2 bets, 4 money. Tolerance
        // 1 adds the 2 bets of one banker and both drags: 4 bets, 8 money. A tolerance of 3 is
        // refused with 16 and a non-numeric one with 8.
        assertEquals(4, money(new BqcParser(), code));
        // tolerance 1: also the bets with one of the two bankers and both drags
        assertEquals(8, money(new BqcParser(), code + "|1"));
        assertEquals(16, refused(new BqcParser(), code + "|3"));
        assertEquals(8, refused(new BqcParser(), code + "|x"));
    }

    @Test
    public void singleFlagKeepsOnlyBetsMixingPlays() throws Exception {
        // Match 1 has SF and DXF and match 2 has SF, giving 2 bets (4 money). With flag 1 only the
        // DXF+SF bet is kept: 2 money.
        assertEquals(2, money(new BasketballMixedParser(), "HH|1>SF=3+DXF=0,2>SF=0|2*1|1"));
        assertEquals(4, money(new BasketballMixedParser(), "HH|1>SF=3+DXF=0,2>SF=0|2*1"));
        assertEquals(2, money(new FootballMixedParser(), "HH|1>SPF=3+CBF=1:0,2>SPF=0|2*1|1"));
    }

    @Test
    public void mixedCapIsTheTightestPlay() throws Exception {
        String five = "1>SPF=3,2>SPF=3,3>SPF=3,4>SPF=3,5>";
        // JQS allows 5 matches, so one bet (2 money) passes; with CBF or SFC as the fifth match
        // the 5*1 is over that play's cap and refused with 3.
        assertEquals(2, money(new FootballMixedParser(), "HH|" + five + "JQS=1|5*1"));
        assertEquals(3, refused(new FootballMixedParser(), "HH|" + five + "CBF=1:0|5*1"));
        assertEquals(3, refused(new BasketballMixedParser(), "HH|1>SF=3,2>SF=3,3>SF=3,4>SF=3,5>SFC=01|5*1"));
    }

    /**
     * Returns the CodeFormatException's code, or 0 when the pass mode is accepted.
     */
    private static int passCap(String playType, String passMode) {
        try {
            BetValidator.validatePassMode(playType, new String[] {passMode});
        } catch (CodeFormatException e) {
            return e.getCode();
        }
        return 0;
    }

    @Test
    public void beijingCapsByPlay() {
        // Plays 84 and 85 accept 15 matches; 86 accepts 3 but refuses 4 with code 4.
        assertEquals(0, passCap("84", "15*1"));
        assertEquals(0, passCap("85", "15*1"));
        assertEquals(0, passCap("86", "3*1"));
        assertEquals(4, passCap("86", "4*1"));
        // Play 89 accepts 6; 87 refuses 7 with code 4, and 88 refuses "2*5" with code 3.
        assertEquals(0, passCap("89", "6*1"));
        assertEquals(4, passCap("87", "7*1"));
        assertEquals(3, passCap("88", "2*5"));
    }
}
