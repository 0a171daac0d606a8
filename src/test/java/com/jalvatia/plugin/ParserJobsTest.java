/*
 * One test per play: a valid code checked for its money, or for its tickets' text as the confirm
 * screens read it, and a malformed code checked for the rule code it is refused with. Codes are
 * play, picks and pass mode joined by '|'. Each match's picks are separated by '/', and mixed
 * codes give each match's plays after '>' joined by '+'. Each bet costs 2, so money is twice the
 * bet count.
 */
package com.jalvatia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvatia.plugin.bet2.Bet;
import com.jalvatia.plugin.betcode.Ticket;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;

import org.junit.Test;

/**
 * One test per play the confirm screens offer: the money of a valid code (2 per bet), as the
 * screens read it, and the rule code of a malformed one.
 */
public class ParserJobsTest {

    /**
     * Lets a CodeFormatException escape, so a refused code fails the test as an error.
     */
    static int money(CodeParser parser, String code) throws CodeFormatException {
        return parser.parse(code).getMoney();
    }

    /**
     * Returns the refusal's code; an accepted code fails with the code in the message, and the
     * return after fail is never reached.
     */
    static int refused(CodeParser parser, String code) {
        try {
            parser.parse(code);
        } catch (CodeFormatException e) {
            return e.getCode();
        }
        fail("accepted " + code);
        return 0;
    }

    // Jingcai football (TouzhuBallActivity reads getMoney and each Bet's describe())

    @Test
    public void footballSpf() throws Exception {
        BetOrder order = new FootballSpfParser().parse("SPF|1=3/1,2=0,3=3|2*1");
        // The pairs (1,2), (1,3) and (2,3) hold 2, 2 and 1 bets: 5 bets, 10 money. There is one
        // ticket per pair, and the first is the pair of matches 1 and 2.
        assertEquals(10, order.getMoney());
        assertEquals(3, order.getTickets().size());
        assertEquals("SPF|1=3/1,2=0|2*1", ((Bet) order.getTickets().get(0)).describe());
        // A code without a pass mode is refused with 5.
        assertEquals(5, refused(new FootballSpfParser(), "SPF|1=3/1,2=0"));
    }

    @Test
    public void footballRqspf() throws Exception {
        // Three picks on match 1 make 3 bets, 6 money; the same match given twice is refused with
        // 2.
        assertEquals(6, money(new RqspfTicketParser(), "RQSPF|1=3/1/0,2=0|2*1"));
        assertEquals(2, refused(new RqspfTicketParser(), "RQSPF|1=3,1=0|2*1"));
    }

    @Test
    public void footballCbf() throws Exception {
        // Pairs hold 2, 2 and 1 bets and the triple holds 2: 7 bets, 14 money. Five CBF matches
        // are over its cap, code 4.
        assertEquals(14, money(new CbfCodeParser(), "CBF|1=1:0/2:1,2=0:0,3=0:9|3*4"));
        assertEquals(4, refused(new CbfCodeParser(), "CBF|1=1:0,2=0:0,3=0:9,4=1:1,5=2:2|5*1"));
    }

    @Test
    public void footballBqc() throws Exception {
        assertEquals(14, money(new BqcCodeParser(), "BQC|1=3-3/1-1,2=0-0,3=3-0|3*4"));
        // "3-4" is not a valid pick, code 1.
        assertEquals(1, refused(new BqcCodeParser(), "BQC|1=3-4,2=0-0|2*1"));
    }

    @Test
    public void footballJqs() throws Exception {
        // 3 picks × 1 = 3 bets, 6 money; seven JQS matches are over the cap, code 4.
        assertEquals(6, money(new JqsTicketParser2(), "JQS|1=0/1/2,2=7|2*1"));
        assertEquals(4, refused(new JqsTicketParser2(), "JQS|1=0,2=1,3=2,4=3,5=4,6=5,7=6|7*1"));
    }

    @Test
    public void footballMixed() throws Exception {
        BetOrder order = new FootballMixedParser().parse("HH|1>SPF=3/1+CBF=1:0,2>RQSPF=0,3>JQS=2|2*1");
        // Match 1 holds 3 choices (SPF 3/1 and CBF) and matches 2 and 3 hold 1 each. The pairs
        // give 3 + 3 + 1 = 7 bets, 14 money.
        assertEquals(14, order.getMoney());
        // The first ticket splits pair (1,2) into one bet per play of match 1, joined by ';'.
        assertEquals("HH|1>CBF=1:0,2>RQSPF=0|2*1;HH|1>SPF=3/1,2>RQSPF=0|2*1",
                ((Bet) order.getTickets().get(0)).describe());
        // An unknown play name is refused with 3.
        assertEquals(3, refused(new FootballMixedParser(), "HH|1>XYZ=3,2>SPF=0|2*1"));
        // 单关 only when the screen says every match is open for it
        assertEquals(3, refused(new FootballMixedParser(), "HH|1>SPF=3,2>SPF=0|1*1"));
        FootballMixedParser single = new FootballMixedParser();
        single.setSingleAllowed(true);
        // Once single is allowed, 1*1 over two matches is 2 bets, 4 money.
        assertEquals(4, money(single, "HH|1>SPF=3,2>SPF=0|1*1"));
        // 单关 does not lift a play's cap: JQS spans 6 matches at most
        assertEquals(3, refused(single, "HH|1>SPF=3,2>SPF=3,3>SPF=3,4>SPF=3,5>SPF=3,6>SPF=3,7>JQS=1|7*1"));
        // M*N: each pair once per play of its own matches, not of the match left out
        assertEquals(22, money(new FootballMixedParser(), "HH|周一001>SPF=3/1+RQSPF=0,周一002>SPF=3,周一003>JQS=2/3|3*3"));
        assertEquals(34, money(new FootballMixedParser(), "HH|周一001>SPF=3/1+RQSPF=0,周一002>SPF=3,周一003>JQS=2/3|3*4"));
    }

    // Jingcai basketball (TouzhuBallActivity reads getMoney and each Ticket's formatTicket())

    @Test
    public void basketballSf() throws Exception {
        BetOrder order = new BasketballSfParser().parse("SF|1=3/0,2=0,3=3|2*1");
        // The pairs hold 2, 2 and 1 bets: 5 bets, 10 money.
        assertEquals(10, order.getMoney());
        assertEquals("SF|1=3/0,2=0|2*1", ((Ticket) order.getTickets().get(0)).formatTicket());
        // 1 is not an SF pick, code 1.
        assertEquals(1, refused(new BasketballSfParser(), "SF|1=1,2=0|2*1"));
    }

    @Test
    public void basketballRfsf() throws Exception {
        assertEquals(4, money(new BasketballRfsfParser(), "RFSF|1=3/0,2=0|2*1"));
        // A code tagged SF given to the RFSF parser is refused with 5.
        assertEquals(5, refused(new BasketballRfsfParser(), "SF|1=3,2=0|2*1"));
    }

    @Test
    public void basketballSfc() throws Exception {
        // 2 × 1 = 2 bets, 4 money; five SFC matches are over the cap, code 3.
        assertEquals(4, money(new SfcCodeParser(), "SFC|1=01/12,2=16|2*1"));
        assertEquals(3, refused(new SfcCodeParser(), "SFC|1=01,2=02,3=03,4=04,5=05|5*1"));
    }

    @Test
    public void basketballDxf() throws Exception {
        // One pick per match makes a single 5*1 bet, 2 money; a pick given twice is refused with
        // 1.
        assertEquals(2, money(new BasketballDxfParser(), "DXF|1=3,2=0,3=3,4=0,5=3|5*1"));
        assertEquals(1, refused(new BasketballDxfParser(), "DXF|1=3/3,2=0|2*1"));
    }

    @Test
    public void basketballMixed() throws Exception {
        BetOrder order = new BasketballMixedParser().parse("HH|1>SF=3/0+SFC=01,2>DXF=3|2*1");
        // Match 1 holds SF 3/0 and SFC, so 3 choices × 1 = 3 bets, 6 money.
        assertEquals(6, order.getMoney());
        assertEquals("HH|1>SF=3/0,2>DXF=3|2*1;HH|1>SFC=01,2>DXF=3|2*1",
                ((Ticket) order.getTickets().get(0)).formatTicket());
        // a last field other than 1 is a format error
        assertEquals(5, refused(new BasketballMixedParser(), "HH|1>SF=3+DXF=0,2>SF=0|2*1|2"));
    }

    // Beijing single-match (TouzhuBeiDanActivity, TouzhuShengfuGuoguanActivity read getMoney)

    @Test
    public void beijingSf84() throws Exception {
        assertEquals(10, money(new SfBetPlugin(), "SF|1=3/0,2=3,3=0|2*1"));
        // A 16*1 pass is over this play's cap, code 3.
        assertEquals(3, refused(new SfBetPlugin(), "SF|1=3,2=0|16*1"));
    }

    @Test
    public void beijingSpf85() throws Exception {
        assertEquals(10, money(new SpfParser(), "SPF|1=3/1,2=0,3=3|2*1"));
        // 2 is not a pick here, code 1.
        assertEquals(1, refused(new SpfParser(), "SPF|1=2,2=0|2*1"));
    }

    @Test
    public void beijingCbf86() throws Exception {
        // RqspfParser reads the CBF code: 2 × 1 bets, 4 money; "5:0" is not a valid score, code 1.
        assertEquals(4, money(new RqspfParser(), "CBF|1=1:0/2:1,2=0:0|2*1"));
        assertEquals(1, refused(new RqspfParser(), "CBF|1=5:0,2=0:0|2*1"));
    }

    @Test
    public void beijingBqc87() throws Exception {
        assertEquals(4, money(new BqcParser(), "BQC|1=3-3/1-1,2=0-0|2*1"));
        // The same match twice is refused with 2.
        assertEquals(2, refused(new BqcParser(), "BQC|1=3-3,1=0-0|2*1"));
        // three bankers cannot fit a 2-match pass
        assertEquals(16, refused(new BqcParser(), "BQC|1=3-3,2=3-3,3=3-3$4=3-3|2*1"));
    }

    @Test
    public void beijingSxp88() throws Exception {
        assertEquals(4, money(new SxpParser(), "SXP|1=3/2,2=0|2*1"));
        // A missing pass mode is refused here with 9, not the 5 of the Jingcai parsers.
        assertEquals(9, refused(new SxpParser(), "SXP|1=3,2=0"));
    }

    @Test
    public void beijingJqs89() throws Exception {
        // The 单关 pass makes each pick its own bet: 2 + 1 = 3 bets, 6 money. 8 is not a pick, code
        // 1.
        assertEquals(6, money(new JqsTicketParser(), "JQS|1=0/1,2=7|单关"));
        assertEquals(1, refused(new JqsTicketParser(), "JQS|1=8,2=7|2*1"));
    }

    // 14-match pools (TouzhuZuCaiActivity, ZcBuycenterFragment read getMoney)

    @Test
    public void shengFuCai() throws Exception {
        // 14 entries, with "31" holding 2 picks and "310" holding 3: 2 × 3 = 6 bets, 12 money.
        assertEquals(12, money(new ShengFuCaiParser(), "3,1,0,31,3,3,3,3,3,3,3,3,3,310:1:1"));
        // 13 entries are refused with 1, as is an entry holding a letter.
        assertEquals(1, refused(new ShengFuCaiParser(), "3,1,0,31,3,3,3,3,3,3,3,3,3:1:1"));
        assertEquals(1, refused(new ShengFuCaiParser(), "3,1,0,31,3,3,3,3,3,3,3,3,3,3a:1:1"));
    }

    /**
     * In the first code, 9 of the 10 bets hold the doubled match, 9 × 2 + 1 = 19 bets, which is 38
     * money.
     */
    @Test
    public void renJiu() throws Exception {
        // ten matches: nine of the ten 9-match bets hold the doubled match
        assertEquals(38, money(new RjBetCalculator(), "3,1,0,31,3,3,3,3,3,3,#,#,#,#:1:1"));
        // dan "31" in every bet, 8 of the 9 tuo matches
        assertEquals(36, money(new RjBetCalculator(),
                "31,#,#,#,#,#,#,#,#,#,#,#,#,#$#,1,0,3,3,3,3,3,3,3,#,#,#,#:1:5"));
        // Only 8 matches are picked, too few for a 9-match bet, so the code is refused with 1.
        assertEquals(1, refused(new RjBetCalculator(), "3,1,0,31,3,3,3,3,#,#,#,#,#,#:1:1"));
    }
}
