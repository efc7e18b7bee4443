/*
 * Both hooks are package-private, so only subclasses in this same package can override them.
 */
package com.lansosdk.box;

/**
 * Feedback of a segmentation process, told by SegmentProcessFeedbackHandler on its looper:
 * event 310 (progress) and 311 (completed). Nothing in the engine registers a listener here, so
 * the base class takes no action; a subclass overrides the events it reports.
 */
public class LSOSegmentProcessFeedBack {

    void notifyProcessProgress() {
    }

    void notifyProcessCompleted() {
    }
}
