/*
 * Chooses a third-party ad platform for one splash placement, loads its ad into a full-screen
 * container laid over the caller's parent view, and relays the platform's callbacks to the
 * caller's listener. showSplashAd starts a 4800 ms countdown on the main looper and then selects a
 * platform: prior platforms in priority order, subject to impression limits, then general
 * platforms by a weighted random draw. A PlatformListener bound to the chosen configuration
 * receives load events. On failure it re-selects a platform with a different id on another thread,
 * up to a retry budget. The timedOut and preloadFinished flags are shared by the countdown, the
 * selection code and the listener, and they decide which ready, timeout or failure outcome reaches
 * the caller.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdDispatcher {
	public Activity activity;
	public View skipView;
	public AdConfig config;
	/**
	 * Set only when the countdown runs; once true, onPlatformChosen stops posting show.
	 */
	public AtomicBoolean timedOut = new AtomicBoolean();
	/**
	 * True once an outcome (ready, timeout or failure) is decided; checked before reporting so
	 * that a later event does not report over it.
	 */
	public AtomicBoolean preloadFinished = new AtomicBoolean();
	public AdPlatform selectedPlatform;
	public String selectedPlatformName;
	/**
	 * Reasons collected during one selection pass; cleared at the start of selectPlatform and used
	 * only for logging.
	 */
	public List<AdError3> errorList = new ArrayList<>();
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Pending countdown runnable, or null when none is scheduled, so cancelCountdown knows what to
	 * remove from mainHandler.
	 */
	public PreloadTimeout preloadCountdown;
	/**
	 * Set at construction and not reset by showSplashAd; only used for elapsed-time logs.
	 */
	public long startTime;
	public ViewGroup container;
	public String placementId;
	public AdEventListener2 listener;
	/**
	 * Re-selection budget: each platform failure decrements it first, so from 5 the first five
	 * failures retry and the sixth reaches -1 and is reported as 2004.
	 */
	public AtomicInteger retryCount = new AtomicInteger(5);

	public AdPlatform getSelectedPlatform() {
		return selectedPlatform;
	}

	public SplashAdDispatcher(AdConfig config) {
		this.config = config;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Adds a view to parent, so it must run on the UI thread. The container is created before
	 * selection because showSelectedPlatform hands it to the platform. The countdown starts before
	 * selectPlatform so selection failures can cancel it.
	 */
	public void showSplashAd(Activity activity, final ViewGroup parent, View skipView, String placementId, AdEventListener2 listener) {
		AdLog.debug("MeiZuAds_SplashAdDispatcher", "Choose AD platform and show.");

		this.activity = activity;
		this.skipView = skipView;
		this.placementId = placementId;
		this.listener = listener;

		// Clears any selection left from an earlier call on this dispatcher.
		selectedPlatform = null;
		selectedPlatformName = "";

		// 创建一个广告容器
		container = new RelativeLayout(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		parent.addView(container, params);
		// Raises the container above the parent's other children so the ad covers them.
		container.bringToFront();

		reportEvent("15");

		startPreloadCountdown(placementId);

		selectPlatform();
	}

	private void startPreloadCountdown(String blockId) {
		AdLog.verbose("MeiZuAds_SplashAdDispatcher", "Start preloading countdown ...");
		cancelCountdown();
		// The earlier countdown is removed first, so only one is pending; the field keeps the new
		// runnable for later cancellation.
		mainHandler.postDelayed(preloadCountdown = new PreloadTimeout(blockId), 4800L);
	}

	private void cancelCountdown() {
		PreloadTimeout preloadCountdown = this.preloadCountdown;
		if (preloadCountdown != null) {
			mainHandler.removeCallbacks(preloadCountdown);
			this.preloadCountdown = null;
		}
	}

	/**
	 * Runs a full selection pass, trying prior platforms and then general ones. On failure it
	 * reports to the listener itself, so callers do not report again.
	 */
	private void selectPlatform() {
		// 每次选择之前先清空错误列表信息
		errorList.clear();

		BlockInfo blockInfo = config.getBlockInfo(placementId);

		AdLog.debug("Selected app block config : " + blockInfo);

		if (blockInfo == null) {
			// 未查询到广告位ID为%s的对应的配置信息
			String desc = String.format("未查询到广告位ID为%s的配置信息", placementId);
			AdLog.error("MeiZuAds_SplashAdDispatcher", desc);
			cancelCountdown();
			preloadFinished.set(true);
			listener.onFailure(placementId, 200108, "Placement id error.");
			return;
		}

		PlatformChoice choice = null;
		// 优选供应商方式
		choice = findPriorPlatform(blockInfo);
		// General platforms are consulted only when no prior platform could be created.
		if (choice == null) {
			// 通用供应商方式
			choice = findGeneralPlatform(blockInfo);
		}
		if (choice != null) {
			// 展示已选供应商
			showSelectedPlatform(blockInfo, choice, true);
		} else {
			AdLog.error("MeiZuAds_SplashAdDispatcher", "Error message list -> " + errorList.toString());
			AdLog.error("MeiZuAds_SplashAdDispatcher", "All platform failed.");
			cancelCountdown();
			AdEventListener2 listener = this.listener;
			// A failure already reported (200109) is not followed by a second one.
			if (listener != null && !preloadFinished.getAndSet(true)) {
				listener.onFailure(placementId, 200102, "No available platform.");
			}
		}
	}

	/**
	 * isNeedResetRetryCount is true only for a fresh selection, so retries draw down the same
	 * budget instead of refilling it.
	 */
	private void showSelectedPlatform(BlockInfo blockInfo, PlatformChoice choice, boolean isNeedResetRetryCount) {
		AdPlatform platform = choice.platform;
		PlatformInfo config = choice.config;
		// 赋值
		this.selectedPlatform = platform;
		this.selectedPlatformName = config.getName();
		AdLog.debug("MeiZuAds_SplashAdDispatcher", "The selected platform of the splash AD is " + this.selectedPlatformName);
		AdLog.info("MeiZuAds_SplashAdDispatcher", "Splash ad choose platform " + this.selectedPlatformName + ", total time : " + (System.currentTimeMillis() - startTime) + "ms");
		if (isNeedResetRetryCount) {
			retryCount.set(5);
		}
		// Skip view and container are set before load because the platform's show draws into the
		// container later.
		platform.setSkipView(skipView);
		platform.setContainer(container);
		// 执行相关广告的拉取
		String thirdBlockId = config.getThirdBlockId();
		String appKey = config.getAppKey();
		// A new PlatformListener per load binds this platform's config and our block id. Callbacks
		// then reach the caller with our id, whatever id the platform passes.
		platform.load(activity, appKey, config.getAppSecret(), thirdBlockId, blockInfo.getBlockId(), new PlatformListener(config, blockInfo.getBlockId()));
	}

	/**
	 * Sorts the block's prior list in place, then takes the first entry whose platform can be
	 * created. It skips null or unnamed entries and entries whose limit is reached. If creation
	 * fails it records an error and tries the next entry.
	 */
	private PlatformChoice findPriorPlatform(BlockInfo blockInfo) {
		AdLog.debug("MeiZuAds_SplashAdDispatcher", "Call find prior platform method.");

		PlatformChoice choice = null;
		List<PlatformInfo> priorPlatformList = blockInfo.getPriorPlatforms();
		if ((priorPlatformList != null) && (!priorPlatformList.isEmpty())) {
			// 按优先级排序
			Collections.sort(priorPlatformList, new PriorityComparator());

			for (PlatformInfo priorPlatform : priorPlatformList) {
				if ((priorPlatform != null) && (!TextUtils.isEmpty(priorPlatform.getName()))) {
					// 检测供应商累计展示次数是否超出上限
					if (priorPlatform.getShowNumber() > 0) {
						int impressions = getImpressions(priorPlatform.getPlatformId(), true);
						if (impressions >= priorPlatform.getShowNumber()) {
							errorList.add(new AdError3(-1, String.format("%s::%s", priorPlatform.getName(), "Ad platform show over the limit.")));
							AdLog.warn("MeiZuAds_SplashAdDispatcher", "The impressions of platform " + priorPlatform.getName() + " is out of limits.");
							continue;
						}
					} else if (priorPlatform.getShowNumber() < 0) {
						// 服务器下发信息有误
						AdLog.warn("MeiZuAds_SplashAdDispatcher", "Config error, the platform show number limit is null.");
					}

					AdPlatform platform = PlatformFactory.getInstance().createPlatform(priorPlatform);
					if (platform != null) {
						choice = new PlatformChoice(platform, priorPlatform);
						break;
					}
					errorList.add(new AdError3(-1, String.format("%s::%s", priorPlatform.getName(), "Ad platform create instance failed.")));
				} else {
					AdLog.warn("MeiZuAds_SplashAdDispatcher", "There is a prior config error occurred, our block ID is " + blockInfo.getBlockId() + ".");
				}
			}
		}

		return choice;
	}

	/**
	 * Builds the set of general platforms still under their impression limit, then picks one. An
	 * empty result reports 200109 here. A null or empty configured list returns null without it,
	 * leaving selectPlatform to report 200102.
	 */
	private PlatformChoice findGeneralPlatform(BlockInfo blockInfo) {
		AdLog.debug("MeiZuAds_SplashAdDispatcher", "Call find general platform method.");

		PlatformChoice choice = null;
		List<PlatformInfo> platformList = blockInfo.getGeneralPlatforms();
		if ((platformList != null) && (!platformList.isEmpty())) {
			List<PlatformInfo> selectionRange = new ArrayList<>();

			for (PlatformInfo platform : platformList) {
				if ((platform != null) && (!TextUtils.isEmpty(platform.getName()))) {
					if (platform.getShowNumber() <= 0) {
						if (platform.getShowNumber() < 0) {
							// showNumber is null or less than zero
							AdLog.warn("MeiZuAds_SplashAdDispatcher", "Config error, showNumber is null.");
						}
						// 如果showNumber小于等于0，说明该供应商不限制展示次数
						selectionRange.add(platform);
					} else {
						// Counted under the general key (prior flag false), separate from the same
						// platform's count as a prior entry.
						int impressions = getImpressions(platform.getPlatformId(), false);
						if (impressions < platform.getShowNumber()) {
							// 未达到上限，可被选中
							selectionRange.add(platform);
						} else {
							errorList.add(new AdError3(-1, String.format("%s::%s", platform.getName(), "Ad platform show over the limit.")));
							AdLog.warn("MeiZuAds_SplashAdDispatcher", "The impressions of platform " + platform.getName() + " is out of limits.");
						}
					}
				} else {
					AdLog.debug("MeiZuAds_SplashAdDispatcher", String.format("%s --> %s", platform, platform == null ? "-" : platform.getName()));
					AdLog.warn("MeiZuAds_SplashAdDispatcher", "There is a general config error occurred, our block ID is " + blockInfo.getBlockId() + ".");
				}
			}

			// 若没有可选的供应商，则直接返回null
			if (selectionRange.isEmpty()) {
				AdLog.error("MeiZuAds_SplashAdDispatcher", "The third-party platform list is empty(prior list and general list).");
				errorList.add(new AdError3(-1, String.format("%s", "All of ads platform show over the limit.")));
				cancelCountdown();
				// Marks the outcome as decided so selectPlatform's 200102 check does not report a
				// second failure.
				preloadFinished.set(true);
				AdEventListener2 listener = this.listener;
				if (listener != null) {
					listener.onFailure(placementId, 200109, "Impressions is out of limit.");
				}
				return null;
			}

			int size = selectionRange.size();
			// A single eligible entry is taken without looking at its rate.
			if (size == 1) {
				// 如果只有一个，则直接选中
				PlatformInfo info = selectionRange.get(0);
				AdPlatform platform = PlatformFactory.getInstance().createPlatform(info);
				if (platform != null) {
					choice = new PlatformChoice(platform, info);
				}
			} else {
				// 按权重累加，随机数落在哪个区间即选中哪个供应商
				int[] rateSummation = new int[size];

				int rateTotal = 0;
				for (int n = 0; n < size; n++) {
					int current = selectionRange.get(n).getRate();
					rateTotal += current;
					rateSummation[n] = rateTotal;
				}

				Random random = new Random();
				// Up to 10 draws: a draw whose platform cannot be created is followed by another,
				// and after 10 misses null is returned.
				for (int i = 0; i < 10; i++) {
					AdLog.debug("MeiZuAds_SplashAdDispatcher", "Dice >> " + (i + 1));
					// nextInt requires rateTotal to be positive; it throws
					// IllegalArgumentException when all rates sum to zero or less.
					int randomNum = random.nextInt(rateTotal);
					for (int m = 0; m < rateSummation.length; m++) {
						if (randomNum < rateSummation[m]) {
							PlatformInfo info = selectionRange.get(m);
							AdLog.debug("MeiZuAds_SplashAdDispatcher",
									String.format(Locale.getDefault(), "Platform %s's rate number is %d, random num is %d, hit.", info.getName(), rateSummation[m], randomNum));
							AdPlatform platform = PlatformFactory.getInstance().createPlatform(info);
							if (platform != null) {
								choice = new PlatformChoice(platform, info);
							}
							break;
						}
					}
					// 如果choice不为空，不再继续执行
					if (choice != null) {
						break;
					}
				}
			}

		}

		return choice;
	}

	private void reportEvent(String eventCode) {
		AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder().setEventCode(eventCode).setBlockId(placementId);
		AdReporter.getInstance().report(builder);
	}

	/**
	 * Today's impressions of a platform entry, counted per platform id and prior flag.
	 */
	private static int getImpressions(String platformId, boolean prior) {
		// The key combines platform id and prior flag, matching the key incremented in onPresent;
		// with no record the count is 0.
		ImpressionRecord record = ImpressionRecords.getRecord(RewardVideoAdAgency.buildCacheKey(platformId, prior));
		return record == null ? 0 : record.getCount();
	}

	/**
	 * Pairs a created platform instance with the configuration it was created from.
	 */
	static class PlatformChoice {
		public AdPlatform platform;
		public PlatformInfo config;

		public PlatformChoice(AdPlatform platform, PlatformInfo config) {
			this.platform = platform;
			this.config = config;
		}
	}

	/**
	 * Posted on mainHandler for 4800 ms; runs unless cancelCountdown removes it first.
	 */
	class PreloadTimeout implements Runnable {
		public long startTime;
		public String blockId;

		public PreloadTimeout(String blockId) {
			this.startTime = System.currentTimeMillis();
			this.blockId = blockId;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			long duration = System.currentTimeMillis() - startTime;
			AdLog.verbose("MeiZuAds_SplashAdDispatcher", String.format("Third-party ads preload duration time is %d, finish state is %s.",
					duration, preloadFinished.get()));
			// timedOut is set even when a load already finished, so a later onPlatformChosen never
			// posts show after the 4800 ms window.
			timedOut.set(true);
			// Reports 2003 only if no ready or failure outcome was decided before the delay ran
			// out.
			if (!preloadFinished.get()) {
				preloadFinished.set(true);
				if (listener != null) {
					listener.onFailure(blockId, 2003, "Request timeout!");
				}
			}
		}

	}

	/**
	 * Created per load; forwards each platform event to the outer listener under blockId and adds
	 * the dispatcher's own handling for choice, failure, ready and present.
	 */
	class PlatformListener implements AdEventListener2 {

		public PlatformInfo platformConfig;
		public String blockId;

		public PlatformListener(PlatformInfo platformConfig, String blockId) {
			this.platformConfig = platformConfig;
			this.blockId = blockId;
		}

		@Override
		public void onProgress(long progress) {
			if (listener != null) {
				listener.onProgress(progress);
			}
		}

		@Override
		public void onPlatformChosen(String ourBlockId) {
			AdLog.debug("MeiZuAds_SplashAdDispatcher", "Time choose platform 0.0 : " + (System.currentTimeMillis() - startTime) + "ms");
			// Show is posted only while the load is still open; after a timeout or a decided
			// outcome the choice is ignored.
			if (!timedOut.get() && !preloadFinished.get()) {
				// post到主线程执行展示
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AdLog.debug("MeiZuAds_SplashAdDispatcher", "Time choose platform : " + (System.currentTimeMillis() - startTime) + "ms");
						// This runs on the main looper because show adds views to container; it
						// uses selectedPlatform as it is at run time, which a retry may have
						// replaced.
						selectedPlatform.show(container, platformConfig.getThirdBlockId(), blockId);
					}
				});
			}
		}

		@Override
		public void onDismissedWithCode(String ourBlockId, int code) {
			AdLog.warn("MeiZuAds_SplashAdDispatcher", "#onAdsDismissed : " + code);
			if (listener != null) {
				listener.onDismissedWithCode(blockId, code);
			}
		}

		@Override
		public void onFailure(String ourBlockId, int errorCode, String msg) {
			AdLog.warn("MeiZuAds_SplashAdDispatcher", "#onAdsFailure : " + errorCode + " " + msg);
			// Short-circuit: once an outcome is decided the budget is not decremented. Either way
			// the countdown is cancelled and the platform's message is forwarded as 2004.
			if ((preloadFinished.get()) || (retryCount.decrementAndGet() < 0)) {
				cancelCountdown();
				if (!preloadFinished.get()) {
					preloadFinished.set(true);
				}
				if (listener != null) {
					listener.onFailure(blockId, 2004, msg);
				}
				return;
			}

			// The retry is handed to ThreadUtils.execute instead of running inside the platform's
			// callback.
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					retrySelectPlatform();
				}
			});
		}

		@Override
		public void onReady(String ourBlockId) {
			AdLog.debug("MeiZuAds_SplashAdDispatcher", "#onAdsReady : " + ourBlockId + ", is preload finished?" + preloadFinished);
			// The countdown is cancelled even for a late ready, but the caller hears only the
			// first decided outcome.
			cancelCountdown();
			if (!preloadFinished.get()) {
				preloadFinished.set(true);
				if (listener != null) {
					listener.onReady(blockId);
				}
			}
		}

		@Override
		public void onPresent(String ourBlockId) {
			AdLog.warn("MeiZuAds_SplashAdDispatcher", "#onAdsPresent : " + ourBlockId);

			// Counts one impression only when the ad is actually presented, not when it loads.
			reportEvent("16");

			// Counted under platform id and the prior flag, the same keys used when checking
			// showNumber limits.
			ImpressionRecords.incrementRecord(RewardVideoAdAgency.buildCacheKey(platformConfig.getPlatformId(), platformConfig.isPrior()));
			if (listener != null) {
				listener.onPresent(blockId);
			}
		}

		@Override
		public void onClicked(String ourBlockId) {
			// Clicks are forwarded under our block id.
			AdLog.warn("MeiZuAds_SplashAdDispatcher", "#onAdsDismissed : " + ourBlockId);
			if (listener != null) {
				listener.onClicked(blockId);
			}
		}
	}

	/**
	 * 切换供应商重新拉取(失败时触发)
	 */
	private void retrySelectPlatform() {
		// Re-selection after a platform failure, preferring a platform id other than the current
		// one, and reusing the retry budget without resetting it.
		AdLog.info("MeiZuAds_SplashAdDispatcher", "开屏展示失败，重新选择...");
		// With no usable previous selection it falls back to a full selectPlatform, which resets
		// the retry budget.
		if ((selectedPlatform == null) || (selectedPlatform.getPlatformInfo() == null)) {
			AdLog.debug("Last selected platform is null or blockInfo is null _>: " + selectedPlatform);
			// 重新选择
			selectPlatform();
			return;
		}

		AdLog.debug("MeiZuAds_SplashAdDispatcher", "Current selected supplier name : " + selectedPlatform.getPlatformInfo().getName());

		PlatformChoice choice = null;
		BlockInfo blockInfo = config.getBlockInfo(placementId);

		AdLog.debug("Selected app block config : " + blockInfo);

		List<PlatformInfo> priorPlatformList = blockInfo.getPriorPlatforms();
		if ((priorPlatformList != null) && (priorPlatformList.size() > 0)) {
			// A single prior entry is taken without the id or limit checks, so it can be the
			// platform that just failed.
			if (priorPlatformList.size() == 1) {
				PlatformInfo priorPlatform = priorPlatformList.get(0);
				AdPlatform tmpPlatform = PlatformFactory.getInstance().createPlatform(priorPlatform);
				if (tmpPlatform != null) {
					choice = new PlatformChoice(tmpPlatform, priorPlatform);
				}
			} else {
				// 按优先级排序
				Collections.sort(priorPlatformList, new PriorityComparator());
				// Scans in priority order for the first named entry with a non-empty id different
				// from the failed one and under its limit.
				for (PlatformInfo priorPlatform : priorPlatformList) {
					if ((priorPlatform != null) && (!TextUtils.isEmpty(priorPlatform.getName()))) {
						AdLog.debug("MeiZuAds_SplashAdDispatcher", "Config prior supplier name : " + priorPlatform.getName());
						// 是否为当前供应商
						if ((!TextUtils.isEmpty(priorPlatform.getPlatformId())) && (!priorPlatform.getPlatformId().equals(selectedPlatform.getPlatformInfo().getPlatformId()))) {
							// 检测供应商累计展示次数是否超出上限
							if (priorPlatform.getShowNumber() > 0) {
								int impressions = getImpressions(priorPlatform.getPlatformId(), true);
								if (impressions >= priorPlatform.getShowNumber()) {
									// 超出上限，跳过
									continue;
								}
							}
							AdPlatform platform = PlatformFactory.getInstance().createPlatform(priorPlatform);
							if (platform != null) {
								choice = new PlatformChoice(platform, priorPlatform);
								break;
							}
						}
					}
				}
			}
		}

		if (choice == null) {
			// 通用供应商列表
			List<PlatformInfo> platformList = blockInfo.getGeneralPlatforms();
			if ((platformList != null) && (platformList.size() > 0)) {
				// 计算通用供应商
				if (platformList.size() == 1) {
					PlatformInfo platform = platformList.get(0);
					AdPlatform tmpPlatform = PlatformFactory.getInstance().createPlatform(platform);
					if (tmpPlatform != null) {
						choice = new PlatformChoice(tmpPlatform, platform);
					}
				} else {
					// Unlike first selection, general entries are scanned in list order and the
					// first eligible one wins; rates are not used here.
					for (PlatformInfo platform : platformList) {
						if ((platform != null) && (!TextUtils.isEmpty(platform.getName()))) {
							AdLog.debug("MeiZuAds_SplashAdDispatcher", "Config generic supplier name : " + platform.getName());
							if ((!TextUtils.isEmpty(platform.getPlatformId())) && (!platform.getPlatformId().equals(selectedPlatform.getPlatformInfo().getPlatformId()))) {
								// 检测供应商累计展示次数是否超出上限
								if (platform.getShowNumber() > 0) {
									int impressions = getImpressions(platform.getPlatformId(), false);
									if (impressions >= platform.getShowNumber()) {
										// 超出上限，跳过
										continue;
									}
								}
								AdPlatform tmpPlatform = PlatformFactory.getInstance().createPlatform(platform);
								if (tmpPlatform != null) {
									choice = new PlatformChoice(tmpPlatform, platform);
									break;
								}
							}
						}
					}
				}
			}
		}

		// When nothing is found no failure is reported here; a still-pending countdown later ends
		// the load with 2003.
		if (choice != null) {
			showSelectedPlatform(blockInfo, choice, false);
		}
	}
}
