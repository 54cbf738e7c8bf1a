package com.facebook.share.model;

/** Stand-in for the Facebook SDK's ShareContent: the base class of what can be shared. */
public abstract class ShareContent {
}
