// Stand-in for the app's web services: registers the request handling of each service on the stand-in server.
package standin;

/**
 * The services whose answers are more than a file: each installs its handlers here.
 */
final class Services {

    private Services() {
    }

    static void install(StandInServer server) {
        server.handle(HoustonService.HOST, new HoustonService(server));
        server.handle(Am3Service.HOST, new Am3Service(server));
        server.handle(VerifyService.HOST, new VerifyService());
        WallpapersService.install(server);
    }
}
