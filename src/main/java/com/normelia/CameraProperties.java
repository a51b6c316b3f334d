/*
 * Serializable bean that holds how one camera is shown: its name, image and header resource names,
 * its footer background color, and three traits limited to fixed enum values. It only stores
 * values through getters and setters and checks nothing.
 */
package com.normelia;

import java.io.Serializable;

public class CameraProperties implements Serializable {
	/**
	 * The constant names of the three enums are written in resource-name form, such as
	 * contrast_high.
	 */
	public enum Contrast {
		contrast_high,
		contrast_low,
		contrast_normal
	}
	public enum Scratches {
		scratches_no,
		scratches_alot
	}
	public enum Vignette {
		vignette_yes,
		vignette_no
	}

	private String name;

	private String imageResourceName;

    /**
     * The fields named resourceName for contrast, scratches and vignette hold enum values, not
     * strings.
     */
    private Contrast contrastResourceName;

    private Scratches scratchesResourceName;

    private Vignette vignetteResourceName;

	/**
	 * Separate header images are kept for portrait and landscape. Every reference field stays null
	 * until its setter is called.
	 */
	private String headerImageResourceNamePortrait;

    private String headerImageResourceNameLandscape;

    /**
     * A plain int color that stays 0 if it is never set.
     */
    private int footerBackgroundColor;

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageResourceName() {
		return imageResourceName;
	}

	public void setImageResourceName(String imageResourceName) {
		this.imageResourceName = imageResourceName;
	}

	public Contrast getContrastResourceName() {
		return contrastResourceName;
	}

	public void setContrastResourceName(Contrast contrastResourceName) {
		this.contrastResourceName = contrastResourceName;
	}

    public Scratches getScratchesResourceName() {
        return scratchesResourceName;
    }

    public void setScratchesResourceName(Scratches scratchesResourceName) {
        this.scratchesResourceName = scratchesResourceName;
    }

    public Vignette getVignetteResourceName() {
        return vignetteResourceName;
    }

    public void setVignetteResourceName(Vignette vignetteResourceName) {
        this.vignetteResourceName = vignetteResourceName;
    }

    public String getHeaderImageResourceNamePortrait() {
        return headerImageResourceNamePortrait;
    }

    public void setHeaderImageResourceNamePortrait(String headerImageResourceNamePortrait) {
        this.headerImageResourceNamePortrait = headerImageResourceNamePortrait;
    }

    public String getHeaderImageResourceNameLandscape() {
        return headerImageResourceNameLandscape;
    }

    public void setHeaderImageResourceNameLandscape(String headerImageResourceNameLandscape) {
        this.headerImageResourceNameLandscape = headerImageResourceNameLandscape;
    }

    public int getFooterBackgroundColor() {
        return footerBackgroundColor;
    }

    public void setFooterBackgroundColor(int footerBackgroundColor) {
        this.footerBackgroundColor = footerBackgroundColor;
    }

}
