/*
 * Assembles an AiComponent from three inputs collected by a builder: an AiModule, a
 * PredictorFactory and an Android Context. Each setter rejects null, and build refuses to finish
 * until all three are set. The finished component keeps the module and factory; getEngine passes
 * the module to AiEngineProvider on every call, and getPredictor hands the factory plus such an
 * engine to PredictorProvider.
 */
package com.evdabex.ai;

import android.content.Context;

import dagger.internal.Preconditions;

public final class AiComponentFactory {
  private AiComponentFactory() {
  }

  /**
   * Each call returns a new, empty builder, so every input must be set again before build.
   */
  public static AiComponent.ComponentBuilder createBuilder() {
    return new ComponentBuilderImpl();
  }

  private static final class ComponentBuilderImpl
      implements AiComponent.ComponentBuilder {

    private AiModule module;
    private PredictorFactory predictorFactory;
    private Context context;

    private ComponentBuilderImpl() {
    }

    @Override
    public ComponentBuilderImpl setModule(AiModule module) {
      // A null argument fails here at once rather than later at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public ComponentBuilderImpl setPredictorFactory(PredictorFactory predictorFactory) {
      this.predictorFactory = Preconditions.checkNotNull(predictorFactory);
      return this;
    }

    @Override
    public ComponentBuilderImpl setContext(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public AiComponent build() {
      // Fails if any setter was skipped, naming the missing type.
      Preconditions.checkBuilderRequirement(this.module, AiModule.class);
      Preconditions.checkBuilderRequirement(this.predictorFactory, PredictorFactory.class);
      Preconditions.checkBuilderRequirement(this.context, android.content.Context.class);
      return new AiComponentFactory.ComponentImpl(this.module, this.predictorFactory, this.context);
    }
  }

  private static final class ComponentImpl implements AiComponent {
    private final AiComponentFactory.ComponentImpl self;
    private final PredictorFactory predictorFactory;
    private final AiModule module;

    private ComponentImpl(AiModule module, PredictorFactory predictorFactoryParam, Context contextParam) {
      this.self = this;
      this.predictorFactory = predictorFactoryParam;
      this.module = module;
    }

    @Override
    public AiEngine getEngine() {
      return AiEngineProvider.provideEngine(module);
    }

    @Override
    public Predictor getPredictor() {
      // Each predictor request makes its own getEngine call, so the engine comes straight from
      // AiEngineProvider.
      return PredictorProvider.providePredictor(predictorFactory, getEngine());
    }
  }
}
