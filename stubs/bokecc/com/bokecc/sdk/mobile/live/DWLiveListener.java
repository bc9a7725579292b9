/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK. The room events; the stand-in sends none of them.
 */
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    void onAnnouncement(boolean isRemove, String announcement);

    void onStatisticsParams(Map<String, String> params);

    void onInitFinished(int playSourceCount, List<QualityInfo> qualityInfoList);

    void isPlayedBack(boolean isPlayedBack);

    void onCustomMessage(String message);

    void onPublicChatMessage(ChatMessage chatMessage);

    void onHistoryChatMessage(ArrayList<ChatMessage> chatMessages);

    void onBroadcastMsg(String message);

    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadCastMsgs);

    void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo);

    void onExeternalQuestionnairePublish(String title, String externalUrl);

    void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo);

    void onQuestionnaireStop(String questionnaireId);

    void onSilenceUserChatMessage(ChatMessage chatMessage);

    void onUserCountMessage(int count);

    void onBanChat(int mode);

    void onAnswer(Answer answer);

    void onBanStream(String reason);

    void onQuestion(Question question);

    void onInformation(String message);

    void onPrivateChat(PrivateChatInfo info);

    void onPrivateChatSelf(PrivateChatInfo info);

    void onUnBanChat(int mode);

    void onPublishQuestion(String questionId);

    void onLiveStatus(DWLive.PlayStatus playStatus);

    void onPageChange(String docId, String docName, int pageNum, int docTotalPage);

    void onChatMessageStatus(String msgStatusJson);

    void onKickOut(int type);

    void onLivePlayedTime(int playedTime);

    void onLivePlayedTimeException(Exception exception);

    void onNotification(String message);

    void onVoteStart(int voteCount, int voteType);

    void onVoteStop();

    void onRollCall(int duration);

    void onVoteResult(JSONObject jsonObject);

    void onUnbanStream();

    void onStreamEnd(boolean isNormal);

    void onException(DWLiveException exception);

    void onStartLottery(String lotteryId);

    void onStopLottery(String lotteryId);

    void onLotteryResult(boolean isWinner, String lotteryCode, String lotteryId, String winnerName);

    void onSwitchSource(String source);

    void onSwitchVideoDoc(boolean isVideoMain);
}
