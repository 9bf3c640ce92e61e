package com.dorlera.core.ui.util;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

public final class ImageProviderUtility {

    public static final String SPRING_XML_CONFIGURATION
            = "com/dorlera/core/ui/util/ExamUICommonsUtil.spring.xml";
    private static final Logger LOG = Logger.getLogger(ImageProviderUtility.class);
    private static final BeanDefinitionRegistry REGISTRY
            = new XmlBeanFactory(new ClassPathResource(SPRING_XML_CONFIGURATION));
    private static final ConfigurableListableBeanFactory FACTORY
            = (ConfigurableListableBeanFactory) REGISTRY;

    static {
        // All singletons are created eagerly when the class loads, so errors in the XML
        // configuration surface as a class initialization failure on first use.
        FACTORY.preInstantiateSingletons();
    }
	
	/**
     * Reference to the factory used to pick the image provider.
	 */
	private static ImageProviderFactory imageProviderFactory;
	
	
	
	/**
	 * Present to prevent instantiation.
	 */
	private ImageProviderUtility() {
	}
	
	/**
	 * Creates an ImageIcon from the given image data.
	 *
	 * @param imageFile Image data to convert.
	 * @return An ImageIcon that contains the image data.
	 */
	static public ImageIcon getImageIcon(byte[] imageFile) {
        // Until setImageProviderFactory has been called, every method here throws
        // NullPointerException.
        final ImageProvider provider = imageProviderFactory.findImageProvider(imageFile);
        return provider.getImageIcon(imageFile);
    }

    /**
	 * Get image dimension
	 *
	 * @param imageFile Image is used to calculate the image dimension.
	 * @return Image Size calculated from image dimension
	 */
	static public Dimension getImageDimension(byte[] imageFile) {
        final ImageProvider provider = imageProviderFactory.findImageProvider(imageFile);
        return provider.getImageDimension(imageFile);
    }

    static public ImageIcon scaleImageIcon(final AdvancedImageIcon advancedImageIcon, int targetWidth, int targetHeight, Media media) {
        // The provider is chosen from the type recorded on the icon, not by inspecting its source
        // data, so the two must agree.
        final ImageProvider provider = imageProviderFactory.getProviderForImageType(advancedImageIcon.getImageType());
        return provider.scaleImageIcon(advancedImageIcon, targetWidth, targetHeight, media);
    }

    /**
	 * Set the image provider factory.
	 */
	static public void setImageProviderFactory(ImageProviderFactory factory) {
		// imageProviderFactory has no initializer. An initializer would run after the static block
		// above and overwrite any value set while the singletons were created.
		imageProviderFactory = factory;
	}
}
