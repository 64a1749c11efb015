/*
 * What the chat screen asks the server replacement (AppServer), not the real server: whether the
 * conversation with another user can be ended (an unfinished knowledge service, or an undecided
 * grab of a question, between the two), ending a knowledge service (its expert only), and the
 * asker's verdict on a grab (solved: the bounty goes to the responder, the question is CLOSED; not
 * solved: the question is WAITING, open to grabs again). Kept in ExpertStore.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

final class KnowledgeRoutes {
    private static final Gson GSON = new Gson();

    private KnowledgeRoutes() {
    }

    static void addTo(AppServer server) {
        final ExpertStore store = ExpertStore.of(server.state());
        // CanFinishData about the logged-in user and {username}, the other side of the conversation.
        server.route("GET", "naga/knowledge/canFinish/{username}", AppServer.Auth.REQUIRED, request -> {
            String other = request.params.get("username");
            JsonObject data = new JsonObject();
            ExpertStore.Knowledge service = store.ongoingKnowledge(request.user.username, other);
            ExpertStore.Response response = service == null ? store.openResponseBetween(request.user.username, other) : null;
            data.addProperty("canFinish", service != null || response != null);
            if (service != null) {
                data.addProperty("knowledgeNumber", service.knowledgeNumber);
            } else if (response != null) {
                data.addProperty("questionId", response.questionId);
                data.addProperty("responseId", response.id);
                data.addProperty("questionUsername", response.asker);
            }
            return AppServer.ok(data);
        });
        // Body {username}: the user served, who must be this service's.
        server.route("POST", "naga/knowledge/{knowledgeNumber}/finish", AppServer.Auth.REQUIRED, request -> {
            ExpertStore.Knowledge service = store.knowledge(request.params.get("knowledgeNumber"));
            if (service == null) {
                throw new AppServer.HttpError(404, "no such knowledge service");
            }
            if (!service.expertUsername.equals(request.user.username)) {
                throw new AppServer.HttpError(403, "only the expert ends the service");
            }
            if (!service.username.equals(request.body("username"))) {
                throw new AppServer.HttpError(400, "username is not this service's");
            }
            if (service.finished) {
                throw new AppServer.HttpError(409, "the service has ended");
            }
            store.finish(service);
            return AppServer.ok(GSON.toJsonTree(service));
        });
        // ?solved=true|false, the asker's verdict; AcceptAnswerData {questionId}.
        server.route("POST", "naga/questions/{questionId}/responses/{responseId}", AppServer.Auth.REQUIRED, request -> {
            String responseId = request.params.get("responseId");
            ExpertStore.Response response = responseId.matches("\\d{1,9}")
                    ? store.response(request.params.get("questionId"), Integer.parseInt(responseId)) : null;
            if (response == null) {
                throw new AppServer.HttpError(404, "no such response");
            }
            if (!response.asker.equals(request.user.username)) {
                throw new AppServer.HttpError(403, "only the asker decides");
            }
            String solved = request.query.get("solved");
            if (!"true".equals(solved) && !"false".equals(solved)) {
                throw new AppServer.HttpError(400, "solved must be true or false");
            }
            if (response.solved != null) {
                throw new AppServer.HttpError(409, "already decided");
            }
            Questions questions = server.state().questions;
            synchronized (questions) {
                store.decide(response, Boolean.parseBoolean(solved));
                Questions.Question question = questions.find(Integer.parseInt(response.questionId));
                question.status = response.solved ? "CLOSED" : "WAITING";
                question.responder = null;
            }
            JsonObject data = new JsonObject();
            data.addProperty("questionId", response.questionId);
            return AppServer.ok(data);
        });
    }
}
