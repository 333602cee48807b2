package app.layout;

import app.core.ByteArrayKey;
import app.core.ByteCodec;
import app.core.ObjectIntMap;
import app.core.ImageFormats;

public final class ImageStore implements ResourceCallback {

	/** Images handed over by an ImageResource, kept so the writer can store them as parts. */
	public java.util.ArrayList<ImageEntry> images = new java.util.ArrayList<>();

	/** A resource's name is its content type and its value the file name (as MhtmlSaver reads them). */
	@Override
	public final void save(Resource resource) throws Exception {
		images.add(new ImageEntry(resource.getValue(), resource.getName(), resource.resolve()));
	}

	public final java.util.ArrayList<ImageEntry> getImages() {
		return images;
	}

	// Static member functions.
	public static int storeImage(byte[] data, boolean isClip, int scale, ConversionContext2 context) throws Exception {
		ByteArrayKey key = ByteCodec.newByteReader(data);
		int id = context.options.get(key);
		if (isClip || id == ObjectIntMap.NOT_FOUND) {
			ValueRecord imageRecord;
			int fmt = ImageFormats.detectFormat(data);
			switch (fmt) {
				case 2:
				case 3:
				case 4:
					imageRecord = new WmfImage(key, data);
					break;
				case 5:
				case 6:
				case 7:
					imageRecord = new PictureBlip(key, data, scale);
					break;
				default:
					throw new IllegalStateException("Not expected other image formats here.");
			}
			OfficeArtBlipRecord blip = new OfficeArtBlipRecord();
			blip.getHeader().setInstance(imageRecord.getFormatCode());
			// Format code 4 is stored as blip type 3; other codes are kept.
			blip.blipType = (imageRecord.getFormatCode() != 4) ? (imageRecord.getFormatCode()) : (3);
			blip.tag = imageRecord.getFormatCode();
			blip.uid = imageRecord.getPrimary().getKey();
			blip.size = 255;
			blip.sizeY = 1;
			boolean useContext = (context.settings instanceof RecordList2);
			blip.setHasBlip(useContext);
			blip.setBlip(imageRecord);
			// Only an image not stored before gets the new record's index registered under the key.
			if (id != ObjectIntMap.NOT_FOUND) {
				context.settings.indexOfFont(blip);
			} else {
				id = context.settings.indexOfFont(blip);
				context.options.put(key, id);
			}
		} else {
			context.settings.fontAt(id).sizeY++;
		}
		return id;
	}

}
