/*
 * Holds the full description of a video template as plain serializable values: canvas width and
 * height, background colour, music, title styling, content text blocks, image slots and effect
 * lists. The nested DTOs form one tree; the AnimateInfo and AnimatesDTO pair inside
 * ModelImageListDTO is reused by both image slots and content text, and MvEffct lists hang off the
 * config and off each image slot. Nothing here validates, copies or computes, so code reading a
 * config must allow for null lists, null strings and zero numbers left unset. AnimateType only
 * holds int constants, and no class here refers to it.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a config walks every nested object, so each nested DTO implements
 * Serializable, and any list put into a config must be a serializable implementation such as
 * ArrayList. No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
 * removing or retyping fields makes earlier serialized copies fail to load.
 */
public class ModelConfig implements Serializable {

    /**
     * A single title style kept alongside titleTextList; nothing in this class relates the two,
     * and either can be null while the other is set.
     */
    private TitleTextDTO titleText;
    /**
     * Content text blocks, kept in whatever order the caller set them; null until
     * setContentTextList is called.
     */
    private List<ContentTextListDTO> contentTextList;
    private List<TitleTextDTO> titleTextList;
    /**
     * Width and height both start at 0 and are never checked, so code that divides by them must
     * guard against a config that was never sized.
     */
    private int width;
    private int height;
    private String id;
    private String name;

    /**
     * Path and display name are independent strings; setting one does not set the other.
     */
    private String musicPath;
    private String musicName;
    /**
     * Kept as a String, with no parsing or format check in this class.
     */
    private String backgroundColor;
    /**
     * These three flags start false and change only through their setters; setting imageNull or
     * textNull does not touch modelImageList or the text lists.
     */
    private boolean imageNull;
    private boolean textNull;
    private boolean textVoiceNull;

    /**
     * Effects for the whole config, separate from each image slot's imgMvEffctList, although both
     * hold MvEffct.
     */
    private List<MvEffct> mvEffctList;
    /**
     * Read through getImageModelList, whose name matches neither this field nor its setter
     * setModelImageList.
     */
    private List<ModelImageListDTO> modelImageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTextVoiceNull() {
        return textVoiceNull;
    }

    public void setTextVoiceNull(boolean textVoiceNull) {
        this.textVoiceNull = textVoiceNull;
    }

    public List<TitleTextDTO> getTitleTextList() {
        return titleTextList;
    }

    /**
     * Keeps the caller's list object, not a copy, so later edits to that list show through this
     * config; every list setter in these classes does the same, and each getter returns that same
     * object.
     */
    public void setTitleTextList(List<TitleTextDTO> titleTextList) {
        this.titleTextList = titleTextList;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public List<MvEffct> getMvEffctList() {
        return mvEffctList;
    }

    public void setMvEffctList(List<MvEffct> mvEffctList) {
        this.mvEffctList = mvEffctList;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<ContentTextListDTO> getContentTextList() {
        return contentTextList;
    }

    public void setContentTextList(List<ContentTextListDTO> contentTextList) {
        this.contentTextList = contentTextList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isImageNull() {
        return imageNull;
    }

    public void setImageNull(boolean imageNull) {
        this.imageNull = imageNull;
    }

    public boolean isTextNull() {
        return textNull;
    }

    public void setTextNull(boolean textNull) {
        this.textNull = textNull;
    }

    /**
     * Returns modelImageList. Bean-style tools that pair accessors by name see getImageModelList
     * and setModelImageList as two separate properties, while field-based mappers use the key
     * modelImageList.
     */
    public List<ModelImageListDTO> getImageModelList() {
        return modelImageList;
    }

    public void setModelImageList(List<ModelImageListDTO> modelImageList) {
        this.modelImageList = modelImageList;
    }

    public TitleTextDTO getTitleText() {
        return titleText;
    }

    public void setTitleText(TitleTextDTO titleText) {
        this.titleText = titleText;
    }

    /**
     * Style and placement of one title: position, size, maximum width, display duration, colours,
     * bold flag, border and typeface.
     */
    public static class TitleTextDTO implements Serializable {
        /**
         * Position, size and width are plain ints with no range check; negative or zero values
         * pass through unchanged.
         */
        private int titlePositionX;
        private int titlePositionY;
        private int titleSize;
        private int maxWidth;
        private int textDuration;
        /**
         * Colours are Strings with no format enforced here; the background field is spelled
         * titleBackgrondColor, and its accessors keep that spelling.
         */
        private String titleColor;
        private String titleBackgrondColor;
        private String titleShadowColor;
        /**
         * The field is named isTitleBold, but its accessors are isTitleBold and setTitleBold.
         * Bean-style tools therefore expose a property called titleBold, while mappers that read
         * fields use isTitleBold; renaming either side changes the key one of them sees.
         */
        private boolean isTitleBold;
        private String titleBorderColor;
        private String titleTypefacePath;
        private String titleTypefaceName;
        private double titleBorderSize;

        public String getTitleTypefaceName() {
            return titleTypefaceName;
        }

        public void setTitleTypefaceName(String titleTypefaceName) {
            this.titleTypefaceName = titleTypefaceName;
        }

        public String getTitleTypefacePath() {
            return titleTypefacePath;
        }

        public void setTitleTypefacePath(String titleTypefacePath) {
            this.titleTypefacePath = titleTypefacePath;
        }

        public int getTextDuration() {
            return textDuration;
        }

        public void setTextDuration(int textDuration) {
            this.textDuration = textDuration;
        }

        public boolean isTitleBold() {
            return isTitleBold;
        }

        /**
         * Assigns without this. because the parameter titleBold differs from the field
         * isTitleBold.
         */
        public void setTitleBold(boolean titleBold) {
            isTitleBold = titleBold;
        }

        public double getTitleBorderSize() {
            return titleBorderSize;
        }

        public void setTitleBorderSize(double titleBorderSize) {
            this.titleBorderSize = titleBorderSize;
        }

        public String getTitleBorderColor() {
            return titleBorderColor;
        }

        public void setTitleBorderColor(String titleBorderColor) {
            this.titleBorderColor = titleBorderColor;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public String getTitleBackgrondColor() {
            return titleBackgrondColor;
        }

        public void setTitleBackgrondColor(String titleBackgrondColor) {
            this.titleBackgrondColor = titleBackgrondColor;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public int getTitlePositionX() {
            return titlePositionX;
        }

        public void setTitlePositionX(int titlePositionX) {
            this.titlePositionX = titlePositionX;
        }

        public int getTitlePositionY() {
            return titlePositionY;
        }

        public void setTitlePositionY(int titlePositionY) {
            this.titlePositionY = titlePositionY;
        }

        public String getTitleShadowColor() {
            return titleShadowColor;
        }

        public void setTitleShadowColor(String titleShadowColor) {
            this.titleShadowColor = titleShadowColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }
    }

    /**
     * Style, placement and timing of one content text block. It uses the same AnimateInfo type as
     * image slots, so text and images describe their start and end animations the same way.
     */
    public static class ContentTextListDTO implements Serializable {
        private int textContentPositionX;
        private int textContentPositionY;
        private int textContentSize;
        private int maxWidth;
        private String textContentColor;
        private String textContentBackgrondColor;
        private String textContentBorderColor;
        /**
         * Despite the name, this is the content block's own field, independent of
         * TitleTextDTO.titleShadowColor.
         */
        private String titleShadowColor;
        private String textTypefacePath;
        private String textTypefaceName;
        private double textContentBorderSize;
        /**
         * Same naming split as in TitleTextDTO: the field is isContentBold, and the accessors are
         * isContentBold and setContentBold.
         */
        private boolean isContentBold;
        /**
         * Start/end animation pairs borrowed from ModelImageListDTO; null until set, and an empty
         * list is stored as given.
         */
        private List<ModelImageListDTO.AnimateInfo> textAnimates;
        /**
         * Both are set to 0 explicitly, which is also the int default; what 0 means for
         * textShowType is left to the code that reads it.
         */
        private int textDuration = 0;
        private int textShowType = 0;
        private int textShowMaxLine;

        public String getTextTypefaceName() {
            return textTypefaceName;
        }

        public void setTextTypefaceName(String textTypefaceName) {
            this.textTypefaceName = textTypefaceName;
        }

        public String getTextTypefacePath() {
            return textTypefacePath;
        }

        public void setTextTypefacePath(String textTypefacePath) {
            this.textTypefacePath = textTypefacePath;
        }

        public int getTextShowMaxLine() {
            return textShowMaxLine;
        }

        public void setTextShowMaxLine(int textShowMaxLine) {
            this.textShowMaxLine = textShowMaxLine;
        }

        public int getTextDuration() {
            return textDuration;
        }

        public void setTextDuration(int textDuration) {
            this.textDuration = textDuration;
        }

        public int getTextShowType() {
            return textShowType;
        }

        public void setTextShowType(int textShowType) {
            this.textShowType = textShowType;
        }

        public boolean isContentBold() {
            return isContentBold;
        }

        public String getTextContentBorderColor() {
            return textContentBorderColor;
        }

        public double getTextContentBorderSize() {
            return textContentBorderSize;
        }

        public void setTextContentBorderSize(double textContentBorderSize) {
            this.textContentBorderSize = textContentBorderSize;
        }

        public void setContentBold(boolean contentBold) {
            isContentBold = contentBold;
        }

        public void setTextContentBorderColor(String textContentBorderColor) {
            this.textContentBorderColor = textContentBorderColor;
        }

        public List<ModelImageListDTO.AnimateInfo> getTextAnimates() {
            return textAnimates;
        }

        public void setTextAnimates(List<ModelImageListDTO.AnimateInfo> textAnimates) {
            this.textAnimates = textAnimates;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public String getTextContentBackgrondColor() {
            return textContentBackgrondColor;
        }

        public void setTextContentBackgrondColor(String textContentBackgrondColor) {
            this.textContentBackgrondColor = textContentBackgrondColor;
        }

        public String getTextContentColor() {
            return textContentColor;
        }

        public void setTextContentColor(String textContentColor) {
            this.textContentColor = textContentColor;
        }

        public int getTextContentPositionX() {
            return textContentPositionX;
        }

        public void setTextContentPositionX(int textContentPositionX) {
            this.textContentPositionX = textContentPositionX;
        }

        public int getTextContentPositionY() {
            return textContentPositionY;
        }

        public void setTextContentPositionY(int textContentPositionY) {
            this.textContentPositionY = textContentPositionY;
        }

        public int getTextContentSize() {
            return textContentSize;
        }

        public void setTextContentSize(int textContentSize) {
            this.textContentSize = textContentSize;
        }

        public String getTitleShadowColor() {
            return titleShadowColor;
        }

        public void setTitleShadowColor(String titleShadowColor) {
            this.titleShadowColor = titleShadowColor;
        }
    }

    /**
     * One named effect with colour and mask file paths, a duration and an end flag. It is used
     * both in the config-wide list and in each image slot's list.
     */
    public static class MvEffct implements Serializable {
        /**
         * Public and also exposed through getName and setName, so code may write the field
         * directly; both routes reach the same value.
         */
        public String name;
        private String effctColorPath;
        private String effctMaskPath;
        private int effctDuration;
        private boolean end;

        public String getEffctMaskPath() {
            return effctMaskPath;
        }

        public void setEffctMaskPath(String effctMaskPath) {
            this.effctMaskPath = effctMaskPath;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public String getEffctColorPath() {
            return effctColorPath;
        }

        public void setEffctColorPath(String effctColorPath) {
            this.effctColorPath = effctColorPath;
        }

        public int getEffctDuration() {
            return effctDuration;
        }

        public void setEffctDuration(int effctDuration) {
            this.effctDuration = effctDuration;
        }
    }

    /**
     * One image slot: position, size, a source type code, animations, its own effect list, a
     * maximum count, a duration, a dim flag and a video_background string.
     */
    public static class ModelImageListDTO implements Serializable {

        private int imgPositionX;
        private int imgPositionY;
        private int imgWidth;
        private int imgHeight;
        /**
         * An int code with no constants defined for it in these classes; stored as given.
         */
        private int imgSrcType;
        private List<AnimateInfo> animates;
        private List<MvEffct> imgMvEffctList;
        /**
         * imgMaxNumber and imgDuration are plain ints that start at 0 and are never range-checked.
         */
        private int imgMaxNumber;
        private int imgDuration;
        /**
         * The field is isDim, with accessors isDim and setDim, so bean-style tools see a property
         * named dim.
         */
        private boolean isDim;
        /**
         * The snake-case name is kept in its accessors getVideo_background and
         * setVideo_background.
         */
        private String video_background;

        public boolean isDim() {
            return isDim;
        }

        public void setDim(boolean dim) {
            isDim = dim;
        }

        public List<MvEffct> getImgMvEffctList() {
            return imgMvEffctList;
        }

        public void setImgMvEffctList(List<MvEffct> imgMvEffctList) {
            this.imgMvEffctList = imgMvEffctList;
        }

        public List<AnimateInfo> getAnimates() {
            return animates;
        }

        public void setAnimates(List<AnimateInfo> animates) {
            this.animates = animates;
        }

        public int getImgDuration() {
            return imgDuration;
        }

        public void setImgDuration(int imgDuration) {
            this.imgDuration = imgDuration;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public int getImgMaxNumber() {
            return imgMaxNumber;
        }

        public void setImgMaxNumber(int imgMaxNumber) {
            this.imgMaxNumber = imgMaxNumber;
        }

        public int getImgPositionX() {
            return imgPositionX;
        }

        public void setImgPositionX(int imgPositionX) {
            this.imgPositionX = imgPositionX;
        }

        public int getImgPositionY() {
            return imgPositionY;
        }

        public void setImgPositionY(int imgPositionY) {
            this.imgPositionY = imgPositionY;
        }

        public int getImgSrcType() {
            return imgSrcType;
        }

        public void setImgSrcType(int imgSrcType) {
            this.imgSrcType = imgSrcType;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public String getVideo_background() {
            return video_background;
        }

        public void setVideo_background(String video_background) {
            this.video_background = video_background;
        }

        /**
         * Pairs a start animation with an end animation, and either may be null. Its
         * setStarAnimate takes an AnimatesDTO, while AnimatesDTO has its own setStarAnimate that
         * takes a boolean, so the two are easy to mix up.
         */
        public static class AnimateInfo implements Serializable {
            private AnimatesDTO starAnimate;
            private AnimatesDTO endAnimate;

            public AnimatesDTO getStarAnimate() {
                return starAnimate;
            }

            public void setStarAnimate(AnimatesDTO starAnimate) {
                this.starAnimate = starAnimate;
            }

            public AnimatesDTO getEndAnimate() {
                return endAnimate;
            }

            public void setEndAnimate(AnimatesDTO endAnimate) {
                this.endAnimate = endAnimate;
            }
        }

        /**
         * One animation step: start and end values for body, alpha and position, plus duration,
         * type, rotation and two flags. Each value is stored on its own; nothing checks that start
         * and end differ or lie in any range.
         */
        public static class AnimatesDTO implements Serializable {
            private float startBody;
            private float endBody;
            private float startAlpha;
            private float endAlpha;

            private int startPositionX;
            private int startPositionY;
            private int endPositionX;
            private int endPositionY;
            private int animationDuration;
            /**
             * A plain int with no check; AnimateType defines int constants, but no code here ties
             * this field to them.
             */
            private int animationType;
            private int rotationValue;
            /**
             * end and isStarAnimate start false; isStarAnimate is read with isStarAnimate and set
             * with setStarAnimate.
             */
            private boolean end;
            private boolean isStarAnimate;

            public float getStartAlpha() {
                return startAlpha;
            }

            public void setStartAlpha(float startAlpha) {
                this.startAlpha = startAlpha;
            }

            public float getEndAlpha() {
                return endAlpha;
            }

            public void setEndAlpha(float endAlpha) {
                this.endAlpha = endAlpha;
            }

            public boolean isStarAnimate() {
                return isStarAnimate;
            }

            public void setStarAnimate(boolean starAnimate) {
                isStarAnimate = starAnimate;
            }

            public int getAnimationDuration() {
                return animationDuration;
            }

            public void setAnimationDuration(int animationDuration) {
                this.animationDuration = animationDuration;
            }

            public int getAnimationType() {
                return animationType;
            }

            public void setAnimationType(int animationType) {
                this.animationType = animationType;
            }

            public boolean isEnd() {
                return end;
            }

            public void setEnd(boolean end) {
                this.end = end;
            }

            public float getEndBody() {
                return endBody;
            }

            public void setEndBody(float endBody) {
                this.endBody = endBody;
            }

            public int getEndPositionX() {
                return endPositionX;
            }

            public void setEndPositionX(int endPositionX) {
                this.endPositionX = endPositionX;
            }

            public int getEndPositionY() {
                return endPositionY;
            }

            public void setEndPositionY(int endPositionY) {
                this.endPositionY = endPositionY;
            }

            public int getRotationValue() {
                return rotationValue;
            }

            public void setRotationValue(int rotationValue) {
                this.rotationValue = rotationValue;
            }

            public int getStartPositionX() {
                return startPositionX;
            }

            public void setStartPositionX(int startPositionX) {
                this.startPositionX = startPositionX;
            }

            public int getStartPositionY() {
                return startPositionY;
            }

            public void setStartPositionY(int startPositionY) {
                this.startPositionY = startPositionY;
            }

            public float getStartBody() {
                return startBody;
            }

            public void setStartBody(float startBody) {
                this.startBody = startBody;
            }
        }
    }

    /**
     * Seven distinct int constants from 0 to 6, with names kept as written. It is not
     * Serializable, and no field in this file is typed by it.
     */
    public static class AnimateType {
        public static final int Move_Up = 0;

        public static final int Move_Down = 1;

        public static final int Romeate_Right = 2;

        public static final int Scanl_Big = 3;

        public static final int Scanl_Small = 4;

        public static final int Alpha_Visible = 5;

        public static final int Alpha_Gone = 6;
    }

}
