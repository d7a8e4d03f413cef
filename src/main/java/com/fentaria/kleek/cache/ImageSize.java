package com.fentaria.kleek.cache;

/**
 * The tag of an image download: the image's url and the size it is wanted at. Two tags are equal
 * when all three match.
 */
public class ImageSize
{
	private String url;
	private int width;
	private int height;

	public ImageSize(String url, int width, int height)
	{
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ImageSize))
			return false;
		ImageSize other = (ImageSize) o;
		return width == other.width && height == other.height
				&& (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three fields that equals compares, so equal tags hash equal. A null url
		// counts as 0.
		return ((url == null ? 0 : url.hashCode()) * 31 + width) * 31 + height;
	}
}
