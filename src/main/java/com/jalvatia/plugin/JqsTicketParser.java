/*
 * Parses a JQS ticket string into a BetOrder by checking each match selection and counting stakes.
 * A '$' in the string selects the dan-tuo branch (type 5), where dan matches are split from tuo
 * matches and a fold count is read; any other string takes the plain branch (type 2). Both
 * branches store each match's option count and, for each pass mode, enumerate match combinations
 * of the mode's size. Inside a combination, every subset from the mode's minimum size up to the
 * full size adds the product of its option counts to totalAmount. matchIds is a shared
 * comma-wrapped id list used to reject repeats and is stored on the order.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.BetValidator;
import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalrino.rbc.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class JqsTicketParser extends CodeParser {

	/**
	 * Passed as the first argument to every BetValidator call in this parser.
	 */
	private String validationKey = "89";

	public BetOrder parse(String betCodes) throws CodeFormatException {

		String[] groups = StringUtil.splitter(betCodes, "|");
		if (!(groups[0].equalsIgnoreCase("JQS"))) {
			throw new CodeFormatException(5, "格式不符合要求  必须以JQS|开头", betCodes);
		}

	
		// Plain tickets keep type 2; the dan-tuo branch switches it to 5.
		int type = 2;

		int totalAmount = 0;
		// 投注的注数
		int betCount = 0;

		// Starting and ending with a comma makes each lookup of "," + id + "," match whole ids
		// only, e.g. after ids 001 and 002 it is ",001,002,".
		String matchIds = ",";

		if (betCodes.indexOf("$") > 0) {
			type = 5;

			// With only three groups there is no fold count, and it defaults to the number of dan
			// matches.
			if (groups.length != 4 && groups.length != 3) {
				throw new CodeFormatException(9, "格式不符合要求  必须是(JQS|胆码$拖码|过关方式|胆容错数)", betCodes);
			}

			String[] passModesArr = StringUtil.splitter(groups[2], ",");

			BetValidator.validatePassMode(validationKey, passModesArr);

			String[] danTuoArr = StringUtil.splitter(groups[1], "$");
			if (danTuoArr.length != 2) {
				throw new CodeFormatException(12, "投注串不符合要求 胆拖必须是(JQS|胆码$拖码|过关方式|胆容错数)",
						betCodes);
			}

			String[] danArr = StringUtil.splitter(danTuoArr[0], ",");

			String[] tuoArr = StringUtil.splitter(danTuoArr[1], ",");

			// Option counts per match, index-aligned with danArr and tuoArr; these are the factors
			// multiplied when counting stakes.
			int[] danLenArr = new int[danArr.length];
			int[] tuoLenArr = new int[tuoArr.length];

			// Keyed by trimmed id, so the size check below also catches repeats that differ only
			// in spaces, which the untrimmed matchIds lookup would miss.
			HashMap<String, String> matches = new HashMap<String, String>();

			for (int i = 0; i < danArr.length; i++) {

				String[] temp = StringUtil.splitter(danArr[i], "=");
				if (temp.length != 2) {
					throw new CodeFormatException(13, "投注串不符合要求(13)", betCodes);
				}

				matches.put(temp[0].trim(), temp[0].trim());
				
				String[] codeContainer = StringUtil.splitter(temp[1], "/");

				BetValidator.validateSelections(validationKey, codeContainer, betCodes);

				danLenArr[i] = codeContainer.length;
				
				if (matchIds.indexOf("," + temp[0] + ",") >= 0) {
					throw new CodeFormatException(2, "比赛场次重复", betCodes);
				}
				matchIds += temp[0] + ",";
			}

			for (int i = 0; i < tuoArr.length; i++) {

				String[] temp = StringUtil.splitter(tuoArr[i], "=");
				if (temp.length != 2) {
					throw new CodeFormatException(14, "投注串不符合要求(14)", betCodes);
				}

				matches.put(temp[0].trim(), temp[0].trim());
				String[] codeContainer = StringUtil.splitter(temp[1], "/");

				BetValidator.validateSelections(validationKey, codeContainer, betCodes);

				// 记录响应的场次选择个数
				tuoLenArr[i] = codeContainer.length;

				
				if (matchIds.indexOf("," + temp[0] + ",") >= 0) {
					throw new CodeFormatException(2, "比赛场次重复", betCodes);
				}
				matchIds += temp[0] + ",";
			}

			if (matches.size() != danArr.length + tuoArr.length) {
				throw new CodeFormatException(15, "存在重复投注场次(15)", betCodes);
			}

			// Minimum number of dan matches each combination must contain.
			int foldCount = 0;

			try {
				if(groups.length == 4) {
					foldCount = Integer.parseInt(groups[3]); 
				}else{
					foldCount = danArr.length;
				}
			} catch (Exception e) {
				throw new CodeFormatException(8, "胆容错必须是数字", betCodes);
			}
			// Must lie in 1..number of dans, e.g. three dans accept 1, 2 or 3.
			if (foldCount <= 0 || foldCount > danArr.length) {
				throw new CodeFormatException(16, "胆容错设置不符合要求(16)", betCodes);
			}

			betCount = 0;
			for (int i = 0; i < passModesArr.length; i++) {
				String passRange = passModesArr[i];
				// 过关方式(串关范围)
				int multiple = BetValidator.parseMultiple(passRange);
				int passRangeCount = BetValidator.parseFoldCount(passRange);

				// The fold count may not exceed the combination size of any pass mode.
				if (foldCount > passRangeCount) {
					throw new CodeFormatException(16, "胆容错设置不符合要求(16)", betCodes);
				}

				// df is how many dans go into a combination, from the fold count up to the smaller
				// of the dan count and the combination size; the other passRangeCount - df slots
				// are filled from tuo matches.
				for (int df = foldCount; df <= danArr.length && df <= passRangeCount; df++) {
					List<int[]> outIdx = Combinations.combinations(
							danArr.length, df);
					if (outIdx == null || outIdx.isEmpty()) {
						continue;
					}

					for (int u = 0; u < outIdx.size(); u++) {
						int[] df_pos = outIdx.get(u);

						// Holds the option counts of the chosen matches, dans in slots 0..df-1 and
						// tuos after them; tuo slots are overwritten for each tuo combination.
						int[] sindex = new int[passRangeCount];
						int sindexpos = 0;

						for (int j = 0; j < df_pos.length; j++) {
							// A positive entry in a Combinations array marks that index as chosen.
							if (df_pos[j] > 0) {
								sindex[sindexpos++] = danLenArr[j];
							}
						}

						// This condition does not depend on u, so when the tuo matches cannot fill
						// the remaining slots, no dan combination of this size can either, and the
						// loop is left.
						if (tuoArr.length + df < passRangeCount) {
							break;
						}

						// 先找到迭代的拖码的地方位置，然后在遍历注数
						List<int[]> tuoMultiContainer = Combinations.combinations(tuoArr.length,
								passRangeCount - df);

						if (tuoMultiContainer == null || tuoMultiContainer.isEmpty()) {
							continue;
						}
						
						for (int tmu = 0; tmu < tuoMultiContainer.size(); tmu++) {

							//拖码的下标
							int[] tuoidx = tuoMultiContainer.get(tmu);
							
							// 拖码的选择个数放在胆码之后
							int tuopos = 0;
							for (int j = 0; j < tuoidx.length; j++) {
								if (tuoidx[j] > 0) {
									sindex[df + tuopos] = tuoLenArr[j];
									tuopos++;
								}
							}
							
							//计算注数
							for (int m = multiple; m <= passRangeCount; m++) {
								List<int[]> c = Combinations.combinations(
										passRangeCount, m);

								for (int cm = 0; cm < c.size(); cm++) {
									int[] idx = c.get(cm);

									int stmp = 1;

									for (int ii = 0; ii < idx.length; ii++) {
										if (idx[ii] > 0) {
											stmp *= sindex[ii];
										}
									}

									totalAmount += stmp;

									//增加一次投注
									betCount ++;
								}
							}
						}

					}
				}
			}
		}
		
		else {
			// Plain tickets take exactly JQS|selections|pass modes.
			if (groups.length != 3) {
				throw new CodeFormatException(9, "格式不符合要求  必须是JQS|号码|过关方式", betCodes);
			}

			String[] passModesArr = StringUtil.splitter(groups[2], ",");

			BetValidator.validatePassMode(validationKey, passModesArr);

			String[] betCodesArr = StringUtil.splitter(groups[1], ",");

			// sindex[i] is the number of options chosen for the i-th match.
			int[] sindex = new int[betCodesArr.length];

			HashMap<String, String> matches = new HashMap<String, String>();

			for (int i = 0; i < betCodesArr.length; i++) {

				String[] temp = StringUtil.splitter(betCodesArr[i], "=");

				if (temp.length != 2) {
					throw new CodeFormatException(10, "投注串不符合要求(10)", betCodes);
				}

				matches.put(temp[0].trim(), temp[0].trim());

				String[] codeContainer = StringUtil.splitter(temp[1], "/");

				BetValidator.validateSelections(validationKey, codeContainer, betCodes);

				sindex[i] = codeContainer.length;

				if (matchIds.indexOf("," + temp[0] + ",") >= 0) {
					throw new CodeFormatException(2, "比赛场次重复", betCodes);
				}
				matchIds += temp[0] + ",";
			}

			if (matches.size() != betCodesArr.length) {
				throw new CodeFormatException(11, "存在重复投注场次(11)", betCodes);
			}

			// 统计注数
			for (int i = 0; i < passModesArr.length; i++) {

				String passRange = passModesArr[i];

				// 过关方式(串关范围)
				int multiple = BetValidator.parseMultiple(passRange);
				int passRangeCount = BetValidator.parseFoldCount(passRange);
				
				// 该过关方式下的场次组合
				List<int[]> passr = Combinations.combinations(sindex.length, passRangeCount);

				// When Combinations yields nothing, this mode adds no stakes.
				if (passr == null || passr.isEmpty()) {
					continue;
				}

				// 该过关方式的总注数
				int stakCom = 0;

				// 遍历这种投注方式的所有组合
				for (int j = 0; j < passr.size(); j++) {

					int[] idx = passr.get(j);

					// Compacts the option counts of the chosen matches into positions
					// 0..passRangeCount-1.
					int[] idxMap = new int[passRangeCount];
					int idxMapPos = 0;

					for (int jx = 0; jx < idx.length; jx++) {
						if (idx[jx] > 0) {
							idxMap[idxMapPos++] = sindex[jx];
						}
					}

					//每次的投注注数
					int stakCount = 0;

					//计算注数
					for (int m = multiple; m <= passRangeCount; m++) {
						List<int[]> c = Combinations.combinations(
								passRangeCount, m);

						for (int cm = 0; cm < c.size(); cm++) {
							int[] cindx = c.get(cm);

							int stmp = 1;

							for (int ii = 0; ii < cindx.length; ii++) {
								if (cindx[ii] > 0) {
									stmp *= idxMap[ii];
								}
							}

							stakCount += stmp;
						}	
					}
					
					//增加一次投注
					betCount ++;
					stakCom += stakCount;
				}
				
				totalAmount += stakCom;
			} //各种投注方式遍历

 		}

		BetOrder betEntry = new BetOrder();
		// The raw pass-mode text is stored as given, in both branches.
		betEntry.setPassMode(groups[2]);
		betEntry.setRawTicket(betCodes);
		betEntry.setType((byte) type);
		betEntry.setStatus((byte) 1);
		// Each stake counts as 2 units, e.g. 11 stakes give 22.
		betEntry.setTotalAmount(totalAmount * 2);
		betEntry.setBetCount(betCount);
		betEntry.setMatchIds(matchIds);

		return betEntry;
	}
}
