package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 投票活动的举报记录
 */
public class ModEventVotingReportItemBean implements Serializable {
}
