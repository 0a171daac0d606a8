/*
 * Keeps a local copy of a lottery draw history file and matches user number selections against it.
 * The file is unpacked from a zipped asset into internal storage on first use, and new draws are
 * appended after the last stored issue. ensureHistoryFile, getLastIssueNo and appendHistory lock
 * on the same constant string, and Java locks are reentrant, so these nested helpers can take the
 * lock again. Selections are encoded as "reds$blues" or "reds$blues$tuos" with two-digit numbers.
 * HistoryQueryThread runs either the best-prize comparison or the per-level statistics off the
 * main thread and posts the result to a Handler.
 */
package com.lormevio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HistoryUtil {
	private static final String TAG = "HistoryUtil";

	private static final String HISTORY_FILE_NAME = "ssq_history.txt";
	private static final String HISTORY_ASSET_ZIP = "ssq_history.zip";
	// 历史文件中有效数据行的数量，由countPrizeStats更新
	private static int latestIssue = 1752;

	// 将历史文件从asset解压到内部存储空间
	private static void extractHistoryAsset(Context context) {
		// Any failure to open or unpack the asset is ignored, which leaves the history file
		// absent.
		synchronized (HISTORY_FILE_NAME) {
			try {
				InputStream ins = context.getResources().getAssets()
						.open(HISTORY_ASSET_ZIP);
				unzip(ins, context.getFilesDir());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ensureHistoryFile checks this exact path, so the history entry must sit at the root of the
	 * zip under this name for extraction to satisfy it.
	 */
	public static String getHistoryFilePath(Context context) {
		return context.getFilesDir() + File.separator + HISTORY_FILE_NAME;
	}

	// 确保历史文件存在，不存在时从asset解压
	public static void ensureHistoryFile(Context context) {
		synchronized (HISTORY_FILE_NAME) {
			File histFile = new File(getHistoryFilePath(context));
			// Extraction runs only when the file is missing, so draws already appended to an
			// existing file are kept.
			if (!histFile.exists()) {
				extractHistoryAsset(context);
			}
		}
	}

	/**
	 * 读取最后一行的数据。
	 * 
	 * @param lineOffset
	 *            从文件结尾向前偏移的字节数，由此位置向前查
	 *            找完整数据行的开始位置。
	 */
	public static String readLastLine(String filePath, int lineOffset) {
		String line = null;
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(filePath, "r");
			// 从文件结尾向前偏移lineOffset字节
			long current = rf.length() - lineOffset;
			// Positions near the end of the file; the loop then walks backwards one byte at a time
			// until it reads a line break.
			rf.seek(current);
			// Example: with offset 28 and a 28-byte last record preceded by '\n', the first byte
			// read is the record's first character. One step back reaches the '\n', and readLine
			// returns the whole record.
			while (current > 0) {
				int c = rf.read();
				if (c == '\n' || c == '\r') {
					// read() has already moved past the break, so readLine returns the text after
					// it, up to the next break or the end of the file.
					line = rf.readLine();
					break;
				}
				current--;
				rf.seek(current);
			}
			// 没有找到换行符，说明第一个和结尾会合到一块了，从头部读一次
			if (current <= 0) {
				rf.seek(0);
				line = rf.readLine();
			}
		} catch (Exception e) {
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (Exception e) {
				}
			}
		}
		// Null if the file could not be opened or read.
		return line;
	}

	// 读取历史文件的最后一行，得到最新一期的期号
	public static String getLastIssueNo(Context context) {
		synchronized (HISTORY_FILE_NAME) {
			ensureHistoryFile(context);
			
			// The starting offset is the byte length of a sample record, which is 28 bytes for
			// these ASCII characters. It lands at or just inside the last record when records keep
			// that length.
			String lastLine = readLastLine(getHistoryFilePath(context),
					"2015007\t01,07,09,17,20,33|08".getBytes().length);
			if (lastLine != null) {
				// Keeps only the text before the first tab, which is the issue number field.
				lastLine = lastLine.split("\t")[0];
			}
			
			return lastLine;
		}
	}

	// 读取最近一期的期号，只将高于这一期的数据写入文件尾
	public static void appendHistory(ArrayList<String> dlts, Context context) {
		// Null or empty input returns before the lock is taken or the file is touched.
		if (dlts == null || dlts.size() == 0) {
			return;
		}

		synchronized (HISTORY_FILE_NAME) {
			// This local shadows the static field of the same name; it holds the issue string from
			// the file's last line.
			String latestIssue = getLastIssueNo(context);
			FileWriter fw = null;
			try {
				// The file is opened in append mode so existing records stay. Each new record is
				// written with a leading '\n', so breaks go before records and not after them, and
				// readLastLine finds the newest record at the end.
				fw = new FileWriter(getHistoryFilePath(context), true);
				for (String l : dlts) {
					if(!TextUtils.isEmpty(l)){
						// latestIssue is not updated inside the loop, so two input lines with the
						// same newer issue are both written. If it is null, compareTo throws and
						// the catch ends the append.
						String issue = l.split("\t")[0];
						//高于最近一期才写入(期号在行首，直接比较字符串即可)。
						if (issue.compareTo(latestIssue) > 0) {
							fw.write("\n" + l);
						}
					}
				}
				fw.flush();
			} catch (Exception e) {
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// 解压zip流到指定目录
	public static boolean unzip(InputStream inZipStream, File zipFolder) {
		try {
			// Closing zin in the finally also closes the caller's stream.
			ZipInputStream zin = new ZipInputStream(inZipStream);
			try {
				ZipEntry ze = null;
				byte[] b = new byte[1024];
				int l = 0;
				while ((ze = zin.getNextEntry()) != null) {
					// Each entry's name is appended to the target folder's absolute path, so
					// nested names produce nested files.
					String zeFilePath = zipFolder.getAbsolutePath()
							+ File.separator + ze.getName();
					if (ze.isDirectory()) {
						File subFolder = new File(zeFilePath);
						// An existing directory counts as success; only a failed mkdirs aborts
						// with false.
						if (!(subFolder.isDirectory() || subFolder.mkdirs())) {
							// 目录创建失败
							return false;
						}
					} else {
						// The file is opened with append false, so an existing file at that path
						// is overwritten.
						FileOutputStream fileout = new FileOutputStream(zeFilePath,
								false);
						try {
							while ((l = zin.read(b)) != -1) {
								fileout.write(b, 0, l);
							}
							zin.closeEntry();
						} finally {
							fileout.close();
						}
					}
				}
				// Returns true once every entry is written. Any exception, including one during
				// writing, is logged and gives false.
				return true;
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unzip exception", e);
		}
		return false;
	}

	// 根据已选择号码，创建查询记录
	public static String formatNumberSelection(
			AbstractCollection<Integer> reds, AbstractCollection<Integer> blues,
			AbstractCollection<Integer> tuos) {
		// A plain selection needs at least 6 reds and 1 blue. When tuos is given, it needs at
		// least 1 red, 2 tuos, 7 reds and tuos together, and 1 blue. Anything else returns null.
		int redCount = reds.size();
		int blueCount = blues.size();
		if (tuos != null) {
			int tuoCount = tuos.size();
			if (!(redCount >= 1 && tuoCount >= 2 && redCount + tuoCount >= 7 && blueCount >= 1)) {
				return null;
			}
		} else if (!(redCount >= 6 && blueCount >= 1)) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		// Example: reds {3,12}, blues {8} and tuos {1,9,14,17,21} give "03,12$08$01,09,14,17,21".
		// The tuo group always follows the blues, and the order of the numbers follows each
		// collection's iteration order.
		for (Integer r : reds) {
			result.append(padNumber(r)).append(",");
		}
		if (result.length() > 0 && result.charAt(result.length() - 1) == ',') {
			result.deleteCharAt(result.length() - 1);
		}
		result.append("$");
		for (Integer b : blues) {
			result.append(padNumber(b)).append(",");
		}
		if (result.charAt(result.length() - 1) == ',') {
			result.deleteCharAt(result.length() - 1);
		}
		if (tuos != null) {
			result.append("$");
			for (Integer b : tuos) {
				result.append(padNumber(b)).append(",");
			}
		}
		// Strips the comma after the last tuo. When tuos is null, the blue comma was already
		// removed, so this check is false.
		if (result.charAt(result.length() - 1) == ',') {
			result.deleteCharAt(result.length() - 1);
		}
		return result.toString();
	}

	public static String formatSelectionText(String reds, String blues,
			String tuos) {
		// Counts come from splitting on single spaces, so a leading or doubled space adds an empty
		// token to the count. The same rules as formatNumberSelection decide when to return null.
		int redCount = reds.split(" ").length;
		int blueCount = blues.split(" ").length;
		if (tuos != null) {
			int tuoCount = tuos.split(" ").length;
			if (!(redCount >= 1 && tuoCount >= 2 && redCount + tuoCount >= 7 && blueCount >= 1)) {
				return null;
			}
		} else if (!(redCount >= 6 && blueCount >= 1)) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		// Only outer spaces are trimmed, and inner spaces become commas, e.g. "01 05 09" becomes
		// "01,05,09". No padding is added here.
		result.append(reds.trim().replace(" ", ","));
		result.append("$");
		result.append(blues.trim().replace(" ", ","));
		if (tuos != null) {
			result.append("$");
			result.append(tuos.trim().replace(" ", ","));
		}
		return result.toString();
	}

	private static String padNumber(Integer number) {
		String rtn = null;

		// Example: 7 becomes "07" and 12 stays "12". Two-digit text lets the substring checks in
		// the matchers test whole numbers.
		if (number < 10) {
			rtn = "0" + number;
		} else {
			rtn = String.valueOf(number);
		}

		return rtn;
	}

	// 历史数据和一组号码的比较
	// 输出结果集为历史最高中奖
	// 逻辑说明，每一行数据中奖对比之后，对应到每一组号码的结果集区别处理。
	private static ArrayList<CharSequence> compareWithHistory(
			Context context, List<String> dlts) {
		// If extraction failed, the exists check below makes the method return null.
		ensureHistoryFile(context);
		File histFile = new File(getHistoryFilePath(context));
		if (histFile.exists() && dlts != null && dlts.size() != 0) {
			int dltCount = dlts.size();
			// 做处理的格式
			ArrayList<String[]> sels = new ArrayList<String[]>(dltCount);
			ArrayList<int[]> hitLevels = new ArrayList<int[]>(dltCount);
			for (String dlt : dlts) {
				// Each selection is split into reds (or dan) at [0], blues at [1] and, for
				// dan-tuo, tuos at [2].
				sels.add(dlt.split("\\$"));
				// For each selection, [0] is the best (lowest) prize level seen, where 0 means
				// none, and [1] is how many draws reached that level.
				hitLevels.add(new int[2]);
			}
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(histFile));
				String lineText = null;
				String[] prizeNums = null;
				while ((lineText = br.readLine()) != null) {
					if(!TextUtils.isEmpty(lineText)){
						// A record has the form "issue<TAB>reds|blue"; lines without exactly one
						// tab are skipped.
						String[] parts = lineText.split("\t");
						// 有效的记录行才会去处理
						if (parts.length == 2) {
							String[] result = parts[1].split("\\|");
							prizeNums = result[0].split(",");
							for (int i = 0; i < dltCount; i++) {
								String[] selNums = sels.get(i);
								int hitRed = 0;
								int hitTuo = 0;

								// 说明是胆拖
								if (selNums.length > 2) {
									int dan = selNums[0].split(",").length;
									for (String prizeRed : prizeNums) {
										// contains tests the two-digit number against the
										// comma-joined text. With padding, every all-digit
										// two-character substring is a whole number, so "05" is
										// not found in "01,50".
										if (selNums[0].contains(prizeRed)) {
											hitRed++;
										}

										if (selNums[2].contains(prizeRed)) {
											hitTuo++;
										}
									}
									// Only 6 minus dan tuos fit in one ticket, so tuo hits are
									// capped. Example: dan 2 with 5 tuo hits counts 4 tuo hits,
									// for 6 red hits in total.
									if (hitTuo > 6 - dan) {
										hitTuo = 6 - dan;
									}
									hitRed += hitTuo;
								} else {
									for (String prizeRed : prizeNums) {
										if (selNums[0].contains(prizeRed)) {
											hitRed++;
										}
									}
								}
								int hitBlue = 0;
								// The draw's blue is result[1]; hitBlue becomes 1 when a selected
								// blue equals it.
								String[] blues = selNums[1].split(",");
								String myprizeBlue = result[1];
								// 蓝色球
								for (String b : blues) {
									if (b.equals(myprizeBlue)) {
										hitBlue++;
									}
								}
								// Maps red and blue hits to prize levels 1 (best) through 6; any
								// other combination stays 0, meaning no prize. Example: 5 reds and
								// 1 blue gives level 3.
								int prizeLevel = 0;
								if ((hitRed == 2 && hitBlue == 1) || hitRed == 1
										&& hitBlue == 1 || hitRed == 0
										&& hitBlue == 1) {
									prizeLevel = 6;
								} else if ((hitRed == 4 && hitBlue == 0)
										|| hitRed == 3 && hitBlue == 1) {
									prizeLevel = 5;
								} else if ((hitRed == 5 && hitBlue == 0)
										|| hitRed == 4 && hitBlue == 1) {
									prizeLevel = 4;
								} else if (hitRed == 5 && hitBlue == 1) {
									prizeLevel = 3;
								} else if (hitRed == 6 && hitBlue == 0) {
									prizeLevel = 2;
								} else if (hitRed == 6 && hitBlue == 1) {
									prizeLevel = 1;
								}
								int[] levels = hitLevels.get(i);
								// 有获奖了来更新
								if (prizeLevel != 0) {
									// 暂时最高，或本来没有
									if (levels[0] == 0 || prizeLevel < levels[0]) {
										// A better level resets the count to 1, an equal level
										// adds one, and a worse level leaves both values
										// unchanged.
										levels[0] = prizeLevel;
										levels[1] = 1;
									} else if (prizeLevel == levels[0]) {
										levels[1] = levels[1] + 1;
									}
								}
							}
						}
					}
				}

			} catch (Exception e1) {
				// A read or parse error, such as a record with no '|', discards all results and
				// returns null.
				return null;
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
			}
			// 拼结果
			ArrayList<CharSequence> rtn = new ArrayList<CharSequence>(dltCount);
			// Produces one text per selection, in input order.
			for (int[] hits : hitLevels) {
				if(hits[0]== 0){
					rtn.add("此方案历史未中过奖");
				}else{
					rtn.add("方案历史最高中" + toChineseNumeral(hits[0]) + "等奖" + hits[1] + "次");
				}
			}
			return rtn;
		}

		// 不存在文件或没有号码
		return null;
	}

	/**
	 * Statistics for one prize level. hitCount totals hits over all selections and draws, and
	 * lastIssue is the issue of the latest hit, or null if there was none. missCount holds the
	 * line index of the latest hit until countPrizeStats turns it into the number of lines since
	 * that hit.
	 */
	public static class PrizeStat {
		public int level;
		public String lastIssue;
		public int hitCount;
		public int missCount;

		public PrizeStat(int level, int hitCount, String lastIssue) {
			this.level = level;
			this.lastIssue = lastIssue;
			this.hitCount = hitCount;
		}
	}

	// 和一张中奖表格中奖结果的比较
	// 输出结果集为各奖级的中奖次数、最近中奖期号和遗漏期数。
	// 逻辑说明，每一行数据中奖对比之后，对应到每一组号码的结果集区别处理。
	private static PrizeStat[] countPrizeStats(Context context,
			List<String> dlts) {
		ensureHistoryFile(context);
		File histFile = new File(getHistoryFilePath(context));
		if (histFile.exists() && dlts != null && dlts.size() != 0) {
			// 共6个等级的统计
			int dltCount = dlts.size();
			// 做处理的格式
			ArrayList<String[]> sels = new ArrayList<String[]>(dltCount);
			// The array is indexed by level minus one, so stats[0] is level 1 and stats[5] is
			// level 6. All selections add into the same six entries.
			PrizeStat[] stats = new PrizeStat[6]; // 从1等奖到6等奖
			for (String dlt : dlts) {
				sels.add(dlt.split("\\$"));
			}
			for (int i = 0; i < 6; i++) {
				stats[i] = new PrizeStat(i + 1, 0, null);
			}

			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(histFile));
				String lineText = null;
				String[] prizeNums = null;
				// 非空数据行的序号，用于计算遗漏期数
				int idx = 0;
				while ((lineText = br.readLine()) != null) {
					if (!TextUtils.isEmpty(lineText)) {
						// Counts every non-empty line, whether it is a valid record or not, so
						// missCount and latestIssue are measured in lines.
						idx++;
						String[] parts = lineText.split("\t");
						// 有效的记录行才会去处理
						if (parts.length == 2) {
							String[] result = parts[1].split("\\|");
							prizeNums = result[0].split(",");
							for (int i = 0; i < dltCount; i++) {
								String[] selNums = sels.get(i);
								int hitRed = 0;
								int hitTuo = 0;
								// dan starts as the count of [0]. tuo here holds the number of
								// blues from [1], which later decides the multi-blue cases.
								int dan = selNums[0].split(",").length;
								int tuo = selNums[1].split(",").length;
								boolean gallTuo = false;
								// 说明是胆拖
								if (selNums.length > 2) {
									dan = selNums[0].split(",").length;
									for (String prizeRed : prizeNums) {
										if (selNums[0].contains(prizeRed)) {
											hitRed++;
										}

										if (selNums[2].contains(prizeRed)) {
											hitTuo++;
										}
									}
									if (hitTuo > 6 - dan) {
										hitTuo = 6 - dan;
									}
									hitRed += hitTuo;
									// 以下按红球总数(胆+拖)判断低等级奖
									dan += selNums[2].split(",").length;
									// 胆拖需要加上低等级奖的统计
									gallTuo = true;
								} else {
									// A plain selection with more than 6 reds covers several
									// tickets, so it also gets the lower-level additions below.
									gallTuo = (dan > 6);
									for (String prizeRed : prizeNums) {
										if (selNums[0].contains(prizeRed)) {
											hitRed++;
										}
									}
								}
								int hitBlue = 0;
								String[] blues = selNums[1].split(",");
								String myprizeBlue = result[1];
								// 蓝色球
								for (String b : blues) {
									if (b.equals(myprizeBlue)) {
										hitBlue++;
									}
								}
								// Each branch counts the level reached by the best ticket in the
								// selection. When gallTuo is set, it also adds lower levels that
								// other tickets in the selection reach, using dan (now the total
								// number of reds) and tuo (the blue count) to decide which ones
								// apply. Each level is added at most once per draw and selection,
								// however many tickets reach it.
								if ((hitRed == 2 && hitBlue == 1)
										|| hitRed == 1 && hitBlue == 1
										|| hitRed == 0 && hitBlue == 1) {
									// 六等统计 中2
									stats[5].hitCount++;
									stats[5].lastIssue = parts[0];
									stats[5].missCount = idx;
								} else if ((hitRed == 4 && hitBlue == 0)
										|| hitRed == 3 && hitBlue == 1) {
									// 五等统计 中3
									stats[4].hitCount++;
									stats[4].lastIssue = parts[0];
									stats[4].missCount = idx;
									// 胆拖需要加中2统计
									if (gallTuo) {
										// 六等统计 中2
										if (hitBlue == 1) {
											stats[5].hitCount++;
											stats[5].lastIssue = parts[0];
											stats[5].missCount = idx;
										}
									}
								} else if ((hitRed == 5 && hitBlue == 0)
										|| hitRed == 4 && hitBlue == 1) {
									// 四等统计 中4
									stats[3].hitCount++;
									stats[3].lastIssue = parts[0];
									stats[3].missCount = idx;
									// 胆拖需要加中3,中2的统计
									if (gallTuo) {
										// 五等统计 中3
										stats[4].hitCount++;
										stats[4].lastIssue = parts[0];
										stats[4].missCount = idx;

										// 六等统计 中2
										if (hitBlue == 1 && dan >= 8) {
											stats[5].hitCount++;
											stats[5].lastIssue = parts[0];
											stats[5].missCount = idx;
										}
									}
								} else if (hitRed == 5 && hitBlue == 1) {
									// 三等统计 中5
									stats[2].hitCount++;
									stats[2].lastIssue = parts[0];
									stats[2].missCount = idx;
									// 胆拖需要加中4,中3,中2的统计
									if (gallTuo) {
										// 四等统计 中4
										stats[3].hitCount++;
										stats[3].lastIssue = parts[0];
										stats[3].missCount = idx;

										if (tuo == 1) {
											// 五等统计 中3
											if (dan >= 8) {
												stats[4].hitCount++;
												stats[4].lastIssue = parts[0];
												stats[4].missCount = idx;
											}
										} else if (tuo > 1) {
											// 五等统计 中3
											stats[4].hitCount++;
											stats[4].lastIssue = parts[0];
											stats[4].missCount = idx;
										}

										// 六等统计 中2
										if (dan >= 9) {
											stats[5].hitCount++;
											stats[5].lastIssue = parts[0];
											stats[5].missCount = idx;
										}
									}
								} else if (hitRed == 6 && hitBlue == 0) {
									// 二等统计 中6
									stats[1].hitCount++;
									stats[1].lastIssue = parts[0];
									stats[1].missCount = idx;
									// 胆拖需要加中5,中4的统计
									if (gallTuo) {
										// 四等统计 中4
										stats[3].hitCount++;
										stats[3].lastIssue = parts[0];
										stats[3].missCount = idx;

										// 五等统计 中3
										if (dan >= 8) {
											// 五等统计
											stats[4].hitCount++;
											stats[4].lastIssue = parts[0];
											stats[4].missCount = idx;
										}
									}
								} else if (hitRed == 6 && hitBlue == 1) {
									// 一等统计 中7
									stats[0].hitCount++;
									stats[0].lastIssue = parts[0];
									stats[0].missCount = idx;
									// 胆拖需要加中6,中5,中4,中3统计
									if (gallTuo) {
										// 三等统计 中5
										stats[2].hitCount++;
										stats[2].lastIssue = parts[0];
										stats[2].missCount = idx;

										if (tuo == 1) {
											// 四等统计 中4
											if (dan >= 8) {
												stats[3].hitCount++;
												stats[3].lastIssue = parts[0];
												stats[3].missCount = idx;
											}

											// 五等统计 中3
											if (dan >= 9) {
												stats[4].hitCount++;
												stats[4].lastIssue = parts[0];
												stats[4].missCount = idx;
											}
										} else if (tuo > 1) {
											// 二等统计 中6
											stats[1].hitCount++;
											stats[1].lastIssue = parts[0];
											stats[1].missCount = idx;

											// 四等统计 中4
											stats[3].hitCount++;
											stats[3].lastIssue = parts[0];
											stats[3].missCount = idx;
											// 五等统计 中3
											if (dan >= 8) {
												stats[4].hitCount++;
												stats[4].lastIssue = parts[0];
												stats[4].missCount = idx;
											}
										}

										// 六等统计 中2
										if (dan >= 10) {
											stats[5].hitCount++;
											stats[5].lastIssue = parts[0];
											stats[5].missCount = idx;
										}
									}
								}
								// 6红多蓝时，其他蓝球的注按未中蓝球统计
								if (!gallTuo && tuo > 1 && hitBlue == 1 && hitRed >= 4) {
									// The other blues pair the same reds with a missed blue. 6
									// reds gives level 2 (index 1), 5 reds gives level 4 (index
									// 3), and 4 reds gives level 5 (index 4). This is added once,
									// however many blues were selected.
									int low = hitRed == 6 ? 1 : (hitRed == 5 ? 3 : 4);
									stats[low].hitCount++;
									stats[low].lastIssue = parts[0];
									stats[low].missCount = idx;
								}
							}
						}
					}
				}
				// Stores the non-empty line count in the static field, which HistoryQueryThread
				// sends as arg1 after this method returns.
				latestIssue = idx;
				int count = stats.length;
				for(int i = 0; i < count; i++){
					PrizeStat ps = stats[i];
					ps.missCount = latestIssue - ps.missCount;
				}
			} catch (Exception e) {
				// Any read or parse error returns null instead of partial statistics.
				return null;
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}

			return stats;
		}

		return null;
	}

	// 1~6转为中文数字，其他返回"--"
	public static String toChineseNumeral(int num) {
		switch (num) {
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		}

		return "--";
	}

	/**
	 * Runs one history query on its own thread and posts exactly one Message with the result to
	 * the given Handler.
	 */
	public static class HistoryQueryThread extends Thread {
		private Context appContext;
		private List<String> selections;
		private Handler resultHandler;
		private boolean compareMode;
		private boolean running;

		public HistoryQueryThread(Context context, List<String> dltSelections,
				Handler target, boolean compareVsChart) {
			// Keeps the application context rather than the passed context for the file work.
			appContext = context.getApplicationContext();
			selections = dltSelections;
			resultHandler = target;
			compareMode = compareVsChart;
		}

		@Override
		public void run() {
			super.run();
			// running is true only while run is doing the query.
			running = true;
			Message rep = Message.obtain();

			if (compareMode) {
				// what 112 carries compareWithHistory's list of texts, or null, in obj.
				rep.what = 112;
				rep.obj = compareWithHistory(appContext, selections);
			} else {
				System.currentTimeMillis();
				// what 113 carries the PrizeStat array, or null, in obj.
				rep.what = 113;
				rep.obj = countPrizeStats(appContext, selections);
				// This is read after countPrizeStats returns, so it holds this run's line count
				// when statistics were produced. On the paths that return null it keeps its
				// previous value.
				rep.arg1 = latestIssue;
			}
			resultHandler.sendMessage(rep);
			running = false;
		}

		public boolean isRunning() {
			return running;
		}
	}
}
