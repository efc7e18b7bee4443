/*
 * Keeps keyframes of an opacity value at a time in microseconds, ordered by time, and interpolates
 * between them in a straight line. Points are matched by a time strictly within 150,000 µs, and
 * add and remove reject times outside 0 to videoDuration, which is 100 until update is called.
 */
package com.zc.shortvideo.helper.manager;

import java.util.ArrayList;
import java.util.List;

public class LSOpacityLine {
    private List<OpacityValue> opacityValueList;
    private long videoDuration = 100;

    public LSOpacityLine() {
        opacityValueList = new ArrayList<>();
    }

    public class OpacityValue {
        public float opacity;
        public long atTimeUs;

        public OpacityValue(float opacity, long atTimeUs) {
            this.opacity = opacity;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "OpacityValue{" +
                    "opacity=" + opacity +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }

    public void setVideoDuration(long duration) {
        videoDuration = duration;
    }

    /**
     * Returns the live list; if a caller changes it, the time ordering that interpolation relies
     * on may be lost.
     */
    public List<OpacityValue> getOpacityValueList() {
        return opacityValueList;
    }

    private boolean isContainTime(long atTimeUs) {
        if (atTimeUs >= 0 && atTimeUs <= videoDuration) {//校正过时间范围的之内
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除在指定位置的透明度删除一个点 即可位置
     */
    public void removePointAtTime(long atTimeUs) {
        if (!isContainTime(atTimeUs)) {
            return;
        }
        // Every index down to 0 is checked, so any keyframe can be removed by time.
        for (int i = opacityValueList.size() - 1; i >= 0; i--) {
            // A point at 2,000,000 is removed for any time from 1,850,001 to 2,149,999.
            if (opacityValueList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (opacityValueList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {
                opacityValueList.remove(i);
                break;
            }
        }
    }

    /**
     * Indexes at or past the size are ignored.
     */
    public void removePointAtTime(int index) {
        if (opacityValueList.size() == 0 || index >= opacityValueList.size()) {
            return;
        }
        opacityValueList.remove(index);
    }

    public void removeAllPoint() {
        opacityValueList.clear();
    }

    /**
     * 添加对应时间角点,边上处理
     */
    public boolean addOpacityValueAtTimeUs(float opacity, long atTimeUs) {
        if (!isContainTime(atTimeUs)) {
            return false;
        }
        int index = -1;
        if (opacityValueList.size() != 0) {
            for (int i = 0; i < opacityValueList.size(); i++) {
                if (opacityValueList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (opacityValueList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {//在误差范围内
                    opacityValueList.set(i, new OpacityValue(opacity, atTimeUs));
                    return false;
                } else if (opacityValueList.get(i).atTimeUs > atTimeUs) {
                    index = i;
                    break;
                } else {
                    continue;
                }
            }
        }
        if (index == -1) {
            opacityValueList.add(new OpacityValue(opacity, atTimeUs));
        } else {
            opacityValueList.add(index, new OpacityValue(opacity, atTimeUs));
        }
        return true;
    }

    /**
     * Returns the first index within the tolerance, or -1; the time is not checked against
     * videoDuration.
     */
    public int findOpacityPoint(long atTimeUs) {
        for (int i = 0; i < opacityValueList.size(); i++) {
            if (opacityValueList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (opacityValueList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {
                return i;
            }
        }
        return -1;
    }

    public void update(long videoDuration) {
        setVideoDuration(videoDuration);
    }

    /**
     * Returns -1 when there are no points. Before the first key or after the last, the end value
     * is held. Between keys the full float difference is used: 0.2 at 0 and 1.0 at 2,000,000 give
     * 0.2 + 0.8 × 0.25 = 0.4 at 500,000.
     */
    public float getOpacityValueAtTimeUs(long atTimeUs) {
        if (opacityValueList.size() == 0) {
            return -1;
        }
        if (opacityValueList.size() == 1) {
            return opacityValueList.get(0).opacity;
        }
        int findIndex = -1;
        for (int i = 0; i < opacityValueList.size(); i++) {
            if (opacityValueList.get(i).atTimeUs == atTimeUs) {
                return opacityValueList.get(i).opacity;
            } else if (opacityValueList.get(i).atTimeUs > atTimeUs) {//在它的下个点
                findIndex = i;
                break;
            }
        }

        if (findIndex == -1) {
            return opacityValueList.get(opacityValueList.size() - 1).opacity;
        }
        if (findIndex == 0) {
            return opacityValueList.get(0).opacity;
        }
        if (opacityValueList.size() != 0) {
            if (opacityValueList.get(findIndex).opacity == opacityValueList.get(findIndex - 1).opacity) {
                return opacityValueList.get(findIndex).opacity;
            }
        }
        float beginvalue = opacityValueList.get(findIndex - 1).opacity;
        float endvalue = opacityValueList.get(findIndex).opacity;

        long beginTimeUs = opacityValueList.get(findIndex - 1).atTimeUs;
        long endTimeUs = opacityValueList.get(findIndex).atTimeUs;
        long diffTimeUs = endTimeUs - beginTimeUs;
        // The fraction of the way between the bracketing keys, from 0 at the earlier key toward 1
        // at the later one.
        float currentTime = 1.0f * (atTimeUs - beginTimeUs) / diffTimeUs;

        float diff = endvalue - beginvalue;
        return opacityValueList.get(findIndex - 1).opacity + diff * currentTime;
    }
}
