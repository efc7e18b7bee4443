/*
 * Keeps keyframes of an x and y position at a time in microseconds, ordered by time, and works out
 * the position at any time by straight-line interpolation between neighbours. Adding, finding and
 * removing by time match a point if it lies strictly within 150,000 µs of it. Times outside 0 to
 * videoDuration are rejected by add and remove, so setVideoDuration or update must be called
 * first.
 */
package com.zc.shortvideo.helper.manager;

import java.util.ArrayList;
import java.util.List;

public class LSCoordinatePointLine {
    private List<CoordinatePoint> coordinatePointList;
    /**
     * Defaults to 100, so until update is called only times from 0 to 100 pass isContainTime.
     */
    private long videoDuration = 100;

    public LSCoordinatePointLine() {
        coordinatePointList = new ArrayList<>();
    }

    /**
     * A non-static inner class, so each instance belongs to an outer line.
     */
    public class CoordinatePoint {
        public float x;
        public float y;
        public long atTimeUs;

        public CoordinatePoint(float x, float y, long atTimeUs) {
            this.x = x;
            this.y = y;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "CoordinatePoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }

    /**
     * Returns the live list, so changes made by callers skip the ordering kept by
     * addCoordinatePointAtTime.
     */
    public List<CoordinatePoint> getCoordinatePointList() {
        return coordinatePointList;
    }

    public void setVideoDuration(long duration) {
        videoDuration = duration;
    }

    private boolean isContainTime(long atTimeUs) {
        if (atTimeUs >= 0 && atTimeUs <= videoDuration) {//校正过时间范围的之内
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除在指定位置的动画删除一个点 即可位置
     */
    public void removePointAtTime(long atTimeUs) {
        if (!isContainTime(atTimeUs)) {
            return;
        }
        // The loop scans every point from the last down to index 0 and removes the first match.
        for (int i = coordinatePointList.size() - 1; i >= 0; i--) {
            // The match is strict: a point at 1,000,000 matches 850,001 to 1,149,999, but not
            // 850,000.
            if (coordinatePointList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (coordinatePointList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {
                coordinatePointList.remove(i);
                break;
            }
        }
    }

    /**
     * Indexes at or past the size are ignored.
     */
    public void removePointAtTime(int index) {
        if (coordinatePointList.size() == 0 || index >= coordinatePointList.size()) {
            return;
        }
        coordinatePointList.remove(index);
    }

    public void removeAllPoint() {//移除所有的点
        coordinatePointList.clear();
    }

    /**
     * 添加对应时间角点,边上处理
     */
    public boolean addCoordinatePointAtTime(float x, float y, long atTimeUs) {
        // Keeps the list ordered by time. Returns true for a new insert, and false when the time
        // is out of range or a nearby point is replaced. For example, with points at 0 and
        // 2,000,000, adding at 1,000,000 inserts at index 1 and returns true; adding at 1,100,000
        // afterwards replaces that point and returns false.
        if (!isContainTime(atTimeUs)) {
            return false;
        }
        int index = -1;
        if (coordinatePointList.size() != 0) {
            for (int i = 0; i < coordinatePointList.size(); i++) {
                if (coordinatePointList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (coordinatePointList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {//在误差范围内
                    // The replacement takes the new time as well, so the point moves by up to
                    // 150,000 µs.
                    coordinatePointList.set(i, new CoordinatePoint(x, y, atTimeUs));
                    return false;
                } else if (coordinatePointList.get(i).atTimeUs > atTimeUs) {
                    index = i;
                    break;
                } else {
                    continue;
                }
            }
        }
        // -1 means no later point was found, so the point goes at the end.
        if (index == -1) {
            coordinatePointList.add(new CoordinatePoint(x, y, atTimeUs));
        } else {
            coordinatePointList.add(index, new CoordinatePoint(x, y, atTimeUs));
        }
        return true;
    }

    /**
     * Returns the first index within the tolerance, or -1; unlike add and remove, it does not
     * check the time against videoDuration.
     */
    public int findCoordinatePoint(long atTimeUs) {
        for (int i = 0; i < coordinatePointList.size(); i++) {
            if (coordinatePointList.get(i).atTimeUs - 150 * 1000 < atTimeUs && (coordinatePointList.get(i).atTimeUs + 150 * 1000) > atTimeUs) {
                return i;
            }
        }
        return -1;
    }

    public void update(long videoDuration) {
        setVideoDuration(videoDuration);
    }


    /**
     * Returns null when there are no points. Times before the first point or after the last one
     * are held at that end point's position.
     */
    public float[] getCoordinatePointAtTimeUs(long atTimeUs) {
        if (coordinatePointList.size() == 0) {
            return null;
        }
        if (coordinatePointList.size() == 1) {
            return new float[]{coordinatePointList.get(0).x, coordinatePointList.get(0).y};
        }
        int findIndex = -1;
        for (int i = 0; i < coordinatePointList.size(); i++) {
            if (coordinatePointList.get(i).atTimeUs == atTimeUs) {
                return new float[]{coordinatePointList.get(i).x, coordinatePointList.get(i).y};
            } else if (coordinatePointList.get(i).atTimeUs > atTimeUs) {//在它的下个点
                findIndex = i;
                break;
            }
        }

        if (findIndex == -1) {
            return new float[]{coordinatePointList.get(coordinatePointList.size() - 1).x, coordinatePointList.get(coordinatePointList.size() - 1).y};
        }
        if (findIndex == 0) {
            return new float[]{coordinatePointList.get(0).x, coordinatePointList.get(0).y};
        }
        // When two neighbours are equal, their shared position is returned without interpolating.
        if (coordinatePointList.get(findIndex - 1).x == coordinatePointList.get(findIndex).x && coordinatePointList.get(findIndex - 1).y == coordinatePointList.get(findIndex).y) {
            return new float[]{coordinatePointList.get(findIndex).x, coordinatePointList.get(findIndex).y};
        }
        float beginXValue = coordinatePointList.get(findIndex - 1).x;
        float endXValue = coordinatePointList.get(findIndex).x;

        float beginYValue = coordinatePointList.get(findIndex - 1).y;
        float endYValue = coordinatePointList.get(findIndex).y;

        long beginTimeUs = coordinatePointList.get(findIndex - 1).atTimeUs;
        long endTimeUs = coordinatePointList.get(findIndex).atTimeUs;
        long diffTimeUs = endTimeUs - beginTimeUs;
        // The fraction of the way between the two keys: with keys at 1,000,000 and 3,000,000, a
        // time of 1,500,000 gives 0.25.
        float currentTime = 1.0f * (atTimeUs - beginTimeUs) / diffTimeUs;

        // The differences are cast to int, which drops any fraction: going from x 10.0 to 15.8
        // uses 5, so at 0.25 the result is 11.25.
        int diffxValue = (int) (endXValue - beginXValue);
        int diffyValue = (int) (endYValue - beginYValue);

        float xValue = (coordinatePointList.get(findIndex - 1).x + diffxValue * currentTime);
        float yValue = (coordinatePointList.get(findIndex - 1).y + diffyValue * currentTime);
        return new float[]{xValue, yValue};
    }

}
