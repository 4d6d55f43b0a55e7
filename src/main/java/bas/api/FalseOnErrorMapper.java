/*
 * Turns any email error into Boolean.FALSE, so onErrorReturn ends the send normally instead of
 * failing the deregister stream.
 */
package bas.api;

import io.reactivex.functions.Function;

class FalseOnErrorMapper implements Function<Throwable, Boolean> {
    private final SendEmailMapper sendEmailMapper;

    public FalseOnErrorMapper(SendEmailMapper sendEmailMapper) {
        this.sendEmailMapper = sendEmailMapper;
    }

    @Override
    public Boolean apply(Throwable throwable) throws Exception {
        return Boolean.FALSE;
    }
}
