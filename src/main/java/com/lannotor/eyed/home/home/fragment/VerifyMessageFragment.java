package com.lannotor.eyed.home.home.fragment;

/**
 * The verification messages tab of the group notifications: the same list as the content
 * approval tab.
 */
public class VerifyMessageFragment extends ContentApprovalFragment {
}
