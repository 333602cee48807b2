/*
 * Builds one shared set of parser and writer components in a static initializer and exposes them
 * through public static fields and getters. The order of construction matters because most
 * constructors take objects built on earlier lines. Circular links are closed with setters once
 * both ends exist. The factory methods create WordDocumentParser instances that all reuse the same
 * attributeResolver, tableResolver and numberFormatter.
 */
package app.layout;

import app.core.OutputPosition;

public final class ServiceRegistry
{
    public static RunPropertiesParser parserRegistry;

    public static HeaderFooterParser numberFormatter;
    
    public static DefaultShape defaultLogger;

    public static InlineContentReader documentFactory;
    
    public static AnnotationHandler contentFactory;

    public static ListLevelWriter relationshipBuilder;

    public static AnnotationReader bodyBuilder;
    
    public static ParagraphHandler fieldBuilder;

    public static AnnotationHandler3 fieldStore;

    public static ElementDispatcher styleResolver;

    public static FrameFactory propertyResolver;

    public static StylesPartReader attributeResolver;

    public static ListNumberingReader tableResolver;

    public static BasicLayoutItem listResolver;

    static
    {
        parserRegistry = new RunPropertiesParser();
        numberFormatter = new HeaderFooterParser();
        defaultLogger = new DefaultShape();

        // These locals are reachable only through the components they are handed to. The hyperlink
        // parser, for example, is held by documentFactory and propertyResolver.
        NeverMatchingRule noopChartReader = new NeverMatchingRule();
        HyperlinkHandler hyperlinkParser = new HyperlinkHandler();
        
        documentFactory = new InlineContentReader(hyperlinkParser);
        // The hyperlink parser and documentFactory refer to each other, so the back link is set
        // after both have been built.
        hyperlinkParser.setHandler(documentFactory);
        
        FieldBuilder hFieldChildParserFactory = new FieldBuilder(documentFactory);
        
        contentFactory = new AnnotationHandler( parserRegistry, numberFormatter );
        
        relationshipBuilder = new ListLevelWriter( parserRegistry, contentFactory );

        bodyBuilder = new AnnotationReader( relationshipBuilder, numberFormatter );
        // contentFactory feeds relationshipBuilder, which feeds bodyBuilder, so bodyBuilder can be
        // handed back to contentFactory only here.
        contentFactory.setAnnotationHandler( bodyBuilder );

        // The notes writer link also needs bodyBuilder, so it too must come after bodyBuilder's
        // construction.
        numberFormatter.setNotesWriter( bodyBuilder );

        fieldBuilder = new ParagraphHandler( contentFactory, documentFactory );
        fieldStore = new AnnotationHandler3(fieldBuilder);

        styleResolver = new ElementDispatcher(documentFactory);
        
        // One importer instance is shared by propertyResolver and tableResolver.
        VmlShapeImporter oldFactory = new VmlShapeImporter();
        propertyResolver = new FrameFactory( styleResolver, parserRegistry, fieldBuilder, 
                        noopChartReader, hFieldChildParserFactory, hyperlinkParser, oldFactory );
        attributeResolver = new StylesPartReader(contentFactory, parserRegistry);
        tableResolver = new ListNumberingReader( parserRegistry, contentFactory, oldFactory );
        listResolver = new BasicLayoutItem(styleResolver, contentFactory, fieldStore);
    }

    public static WordDocumentParser createRevisionWriter(OutputPosition hParts, Document2 hImageResolver)
                    throws Exception
    {
        // Differs from createWriter only in using fresh ParseSettings and passing true instead of
        // false as the fourth argument.
        return new WordDocumentParser( hParts, hImageResolver, new ParseSettings(),
                        true, attributeResolver, tableResolver, numberFormatter );
    }

    public static DefaultShape getLogger()
    {
        return defaultLogger;
    }
    
    public static AnnotationHandler3 getFieldStore()
    {
        return fieldStore;
    }
    
    public static BasicLayoutItem getListResolver()
    {
        return listResolver;
    }
    
    public static ParagraphHandler getFieldBuilder()
    {
        return fieldBuilder;
    }

    public static FrameFactory getPropertyResolver()
    {
        return propertyResolver;
    }
    
    public static ElementDispatcher getStyleResolver()
    {
        return styleResolver;
    }

    public static AnnotationReader getBodyBuilder()
    {
        return bodyBuilder;
    }
    
    public static WordDocumentParser createWriter(OutputPosition hParts, ParseSettings builder, Document2 hImageResolver)
                    throws Exception
    {
        return new WordDocumentParser( hParts, hImageResolver, builder,
                        false, attributeResolver, tableResolver, numberFormatter );
    }

    public static SkipHandler createParser(AbstractDocumentBuilder hContext)
    {
        // Each call builds a new SkipHandler, using the style registry from ServiceLocator and the
        // shared documentFactory.
        return new SkipHandler( hContext, ServiceLocator.getStyleRegistry(), documentFactory );
    }
}
